/*
 * Stand-in for a Kotlin runtime piece (not served under this name): base of the classes that
 * implement a function type (kotlin.jvm.functions.FunctionN); j.a(f) renders such a function's
 * name from the first interface it implements.
 */
package kotlin.b.b;

public abstract class f {
}
