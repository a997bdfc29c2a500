/*
 * Stand-in for a Kotlin runtime piece (not served under this name): the plain reflection factory
 * that j uses when no full reflection implementation is on the class path.
 */
package kotlin.b.b;

public class k {
}
