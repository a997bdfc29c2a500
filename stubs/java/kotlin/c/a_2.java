/*
 * Stand-in for a Kotlin runtime reflection piece (not served under this name): a callable
 * reflected object (function, property or accessor), called with its arguments through a.
 */
package kotlin.c;

public interface a_2 {
    Object a(Object... args);
}
