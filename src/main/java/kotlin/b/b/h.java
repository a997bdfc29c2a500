/*
 * Resolves itself through j, sends single-argument calls to b, and takes i() from the resolved
 * property.
 */
package kotlin.b.b;

public abstract class h extends g implements kotlin.c.f {
    @Override
    protected final kotlin.c.a_2 a() {
        return j.a(this);
    }

    @Override
    public final Object a(Object obj) {
        return b(obj);
    }

    @Override
    public final kotlin.c.f.a_2 i() {
        return ((kotlin.c.f) h()).i();
    }
}
