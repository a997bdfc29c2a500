/*
 * Concrete property reference that stores owner, name and signature for the equality it inherits;
 * reading with a receiver invokes what i() returns with a one-element array holding that receiver.
 */
package kotlin.b.b;

public final class i extends h {

    private final kotlin.c.c_2 c;

    private final String d;

    private final String e;

    public i(kotlin.c.c_2 owner, String name, String signature) {
        this.c = owner;
        this.d = name;
        this.e = signature;
    }

    @Override
    public final kotlin.c.c_2 e() {
        return this.c;
    }

    @Override
    public final String f() {
        return this.d;
    }

    @Override
    public final String g() {
        return this.e;
    }

    @Override
    public final Object b(Object receiver) {
        return i().a(new Object[]{receiver});
    }
}
