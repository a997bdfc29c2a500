/*
 * Stand-in for the licence-list library (not served): one library entry, with its name a, the
 * link to its source or licence b (null: shown without a link) and its licence kind c.
 */
package com.b.a;

public final class a_2 {
    public final String a;
    public final String b;
    public final b_2 c;

    public a_2(String name, String url, b_2 licence) {
        this.a = name;
        this.b = url;
        this.c = licence;
    }
}
