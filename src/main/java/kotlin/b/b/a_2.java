/*
 * Base for callable references that resolve a reflected counterpart lazily and forward calls to
 * it. c caches the result of the subclass's a(); d throws when that result is this object itself;
 * a(Object...) invokes through d. The bound receiver defaults to the shared sentinel b.
 */
package kotlin.b.b;

import java.io.Serializable;

public abstract class a_2 implements Serializable, kotlin.c.a_2 {
    public static final Object b = a_3.a;
    /**
     * Transient, so a deserialized instance recomputes it on its next c() call.
     */
    private transient kotlin.c.a_2 c;
    protected final Object a;

    public a_2() {
        this(b);
    }

    private a_2(Object receiver) {
        a = receiver;
    }

    public final Object b() {
        return a;
    }

    public final kotlin.c.a_2 c() {
        kotlin.c.a_2 reflected = this.c;
        if (reflected == null) {
            reflected = a();
            this.c = reflected;
        }
        return reflected;
    }

    protected kotlin.c.a_2 d() {
        kotlin.c.a_2 reflected = c();
        if (reflected == this) {
            throw new kotlin.b.b_2();
        }
        return reflected;
    }

    @Override
    public final Object a(Object... objArr) {
        return d().a(objArr);
    }

    protected abstract kotlin.c.a_2 a();

    static final class a_3 implements Serializable {
        private static final a_3 a = new a_3();

        private a_3() {
        }

        /** A deserialized sentinel is the same object, so an unbound receiver stays unbound. */
        private Object readResolve() {
            return a;
        }
    }
}
