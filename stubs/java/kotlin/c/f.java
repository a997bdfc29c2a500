/*
 * Stand-in for a Kotlin runtime reflection piece (not served under this name): a property read
 * from one receiver. a(receiver) invokes it, b(receiver) gets its value, i() is its getter.
 */
package kotlin.c;

public interface f extends e {
    Object a(Object receiver);

    Object b(Object receiver);

    a_2 i();

    /**
     * The property's getter, called with the receiver as its one argument.
     */
    interface a_2 extends kotlin.c.a_2 {
    }
}
