/*
 * Calls the helpers in kotlin.b.b directly from Java the way compiled Kotlin does and pins their
 * outward behaviour: null-check exceptions with their messages and stack tops, equality and text
 * of property references, and the name given to a function object. Only results are asserted, so
 * any change to those helpers must keep these exact types, messages and strings.
 */
package com.ly.particle.MVvideo.maker;

import static org.junit.Assert.*;

import org.junit.Test;

import kotlin.KotlinNullPointerException;
import kotlin.b.b.e;
import kotlin.b.b.i;
import kotlin.b.b.j;

/** The Kotlin runtime helpers in kotlin/b/b, called as compiled Kotlin code calls them. */
public class KotlinHelpersTest {

    /** A lambda class as Kotlin compiles it: the function base class plus its FunctionN interface. */
    static final class Length extends kotlin.b.b.f implements kotlin.jvm.functions.Function1<String, Integer> {
        @Override
        public Integer invoke(String s) {
            // Never invoked; the last test only names an instance, using its declared Function1
            // type arguments.
            return s.length();
        }
    }

    /** A method with a non-null parameter, checked the way compiled Kotlin code checks it. */
    static void greet(String name) {
        // The test expects a null here to throw IllegalArgumentException naming this class, greet
        // and the parameter, with greet as the top frame.
        e.b(name, "name");
    }

    @Test
    public void nullChecksThrowTheirMessagesWithTheTraceStartingAtTheCaller() {
        e.a("view", "view");
        IllegalStateException state = assertThrows(IllegalStateException.class, () -> e.a(null, "view"));
        assertEquals("view must not be null", state.getMessage());
        // The assertions require the top frame to lie outside e, so traces point at the calling
        // code.
        assertNotEquals(e.class.getName(), state.getStackTrace()[0].getClassName());
        KotlinNullPointerException npe = assertThrows(KotlinNullPointerException.class, e::a);
        assertNotEquals(e.class.getName(), npe.getStackTrace()[0].getClassName());

        greet("ok");
        IllegalArgumentException arg = assertThrows(IllegalArgumentException.class, () -> greet(null));
        assertTrue(arg.getMessage(), arg.getMessage().startsWith("Parameter specified as non-null is null: method " + getClass().getName() + "."));
        assertTrue(arg.getMessage().endsWith(", parameter name"));
        assertEquals("greet", arg.getStackTrace()[0].getMethodName());

        // Casting to Object picks the two-argument overload expected to act as null-tolerant
        // equality: null equals null, but null differs from "a".
        assertTrue(e.a(null, (Object) null));
        assertFalse(e.a(null, (Object) "a"));
        assertTrue(e.a("a", (Object) "a"));
    }

    @Test
    public void propertyReferencesCompareByOwnerNameAndSignatureAndNameThemselves() {
        // Equal only when owner class, name and signature all match, with equal hash codes, as the
        // following mismatches check one by one.
        i length = new i(j.a(String.class), "length", "length()I");
        i same = new i(j.a(String.class), "length", "length()I");
        assertEquals(length, same);
        assertEquals(length.hashCode(), same.hashCode());
        assertNotEquals(length, new i(j.a(String.class), "size", "length()I"));
        assertNotEquals(length, new i(j.a(StringBuilder.class), "length", "length()I"));
        assertNotEquals(length, new i(j.a(String.class), "length", "getLength()I"));
        assertNotEquals(length, "length");
        assertEquals("property length (Kotlin reflection is not available)", length.toString());
    }

    @Test
    public void functionIsNamedByItsInterface() {
        // The expected name lists the interface with its type arguments, String and Integer, in
        // full.
        assertEquals("Function1<java.lang.String, java.lang.Integer>", j.a(new Length()));
    }
}
