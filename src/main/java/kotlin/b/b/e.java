/*
 * Static null-check and equality helpers that build exceptions and trim this class's frames from
 * their stack traces before throwing. Every throwing path goes through a(T), which cuts the trace
 * after the last frame of this class so it starts at the caller.
 */
package kotlin.b.b;

import java.util.Arrays;

import kotlin.KotlinNullPointerException;

public class e {
    private e() {
    }

    public static void a() {
        throw a(new KotlinNullPointerException());
    }

    public static void a(Object obj, String str) {
        if (obj == null) {
            throw a(new IllegalStateException(str + " must not be null"));
        }
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise the first argument's equals decides.
     */
    public static boolean a(Object obj, Object obj2) {
        if (obj == null) {
            return obj2 == null;
        }
        return obj.equals(obj2);
    }

    private static <T extends Throwable> T a(T t) {
        return a(t, e.class.getName());
    }

    // Drops stack frames up to and including the last one of the given class
    private static <T extends Throwable> T a(T t, String str) {
        StackTraceElement[] stackTrace = t.getStackTrace();
        int length = stackTrace.length;
        int lastIndex = -1;
        for (int i = 0; i < length; i++) {
            if (str.equals(stackTrace[i].getClassName())) {
                lastIndex = i;
            }
        }
        // With no match lastIndex becomes 0 and the whole trace is kept; if the last match is at
        // index 2, frames from index 3 onward remain.
        lastIndex++;
        t.setStackTrace(Arrays.copyOfRange(stackTrace, lastIndex, length));
        return t;
    }

    public static void b(Object obj, String str) {
        if (obj == null) {
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[3];
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            throw a(new IllegalArgumentException("Parameter specified as non-null is null: method " + className + "."
                    + methodName + ", parameter " + str));
        }
    }
}
