/*
 * Stand-in for a Kotlin runtime reflection piece (not served under this name): a property, known
 * by its owner e(), name f() and JVM signature g().
 */
package kotlin.c;

public interface e extends a_2 {
    c_2 e();

    String f();

    String g();
}
