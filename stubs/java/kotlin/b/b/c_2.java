/*
 * Stand-in for a Kotlin runtime piece (not served under this name): a class reference made by
 * j.a(Class). Two references to the same Java class are equal, so property references with such
 * an owner compare equal in g.
 */
package kotlin.b.b;

public final class c_2 implements kotlin.c.b_2 {
    private final Class a;

    public c_2(Class cls) {
        this.a = cls;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof c_2 && a.equals(((c_2) obj).a);
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
