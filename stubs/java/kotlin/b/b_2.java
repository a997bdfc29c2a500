/*
 * Stand-in for a Kotlin runtime piece (not served under this name): thrown when a reflected
 * object is used but no reflection implementation exists (see kotlin.b.b.a_2.d()).
 */
package kotlin.b;

public class b_2 extends Error {
    /**
     * Only a no-argument constructor here; Kotlin's own error also takes a message or a cause.
     */
    public b_2() {
        super("Kotlin reflection implementation is not found at runtime");
    }
}
