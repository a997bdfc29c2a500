/*
 * Stand-in for a Kotlin runtime reflection piece (not served under this name): the owner of
 * declarations (a class or a file), as held by a property reference.
 */
package kotlin.c;

public interface c_2 {
}
