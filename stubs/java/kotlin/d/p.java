/*
 * Stand-in for a Kotlin runtime piece (not served under this name): the base class that
 * kotlin.d.d_2 inherits from; it has no members the app uses.
 */
package kotlin.d;

public abstract class p {
}
