/*
 * Stand-in for a Kotlin runtime reflection piece (not served under this name): a class reference,
 * which can own the declarations a property reference names.
 */
package kotlin.c;

public interface b_2 extends c_2 {
}
