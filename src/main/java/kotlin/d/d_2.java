/*
 * Declares an empty final subclass of p that adds no members.
 */
package kotlin.d;

public final class d_2 extends p {
}
