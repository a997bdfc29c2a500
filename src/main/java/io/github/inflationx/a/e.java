/*
 * Holds two int resource ids as constants, one assigned in a static initializer.
 */
package io.github.inflationx.a;

public final class e {

    public static final class a_2 {
        public static final int viewpump_layout_res;
        public static final int viewpump_tag_id = 2131231322;

        static {
            viewpump_layout_res = 2131231321;
        }
    }
}
