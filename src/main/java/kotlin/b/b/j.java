/*
 * Picks a reflection factory once at class load: an instance of the named class when it loads and
 * casts, otherwise a plain k. The other helpers build class references, pass property references
 * through unchanged, and render a function object's first generic interface.
 */
package kotlin.b.b;

public final class j {

    private static final k a;

    private static final kotlin.c.b_2[] b;

    static {
        k factory = null;
        try {
            factory = (k) Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance();
        } catch (ClassCastException | ClassNotFoundException | InstantiationException | IllegalAccessException unused) {
        }
        a = factory == null ? new k() : factory;
        b = new kotlin.c.b_2[0];
    }

    public static String a(f function) {
        k factory = j.a;
        String str = function.getClass().getGenericInterfaces()[0].toString();
        if (str.startsWith("kotlin.jvm.functions.")) {
            // 21 is the length of "kotlin.jvm.functions.", so "kotlin.jvm.functions.Function1<A,
            // B>" becomes "Function1<A, B>".
            return str.substring(21);
        }
        return str;
    }

    public static kotlin.c.b_2 a(Class cls) {
        return new c_2(cls);
    }

    public static kotlin.c.f a(h property) {
        return property;
    }

}
