/*
 * Gives property references value semantics: two are equal when owner, name, signature and bound
 * receiver all match, and hashCode combines the first three with factor 31. Comparison with
 * another reflected property delegates to the resolved counterpart, and toString uses fixed text
 * when resolution returns this object.
 */
package kotlin.b.b;

public abstract class g extends kotlin.b.b.a_2 implements kotlin.c.e {
    protected final kotlin.c.e h() {
        return (kotlin.c.e) super.d();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof g) {
            g other = (g) obj;
            return e().equals(other.e()) && f().equals(other.f()) && g().equals(other.g()) && e.a(b(), other.b());
        }
        if (obj instanceof kotlin.c.e) {
            return obj.equals(c());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (e().hashCode() * 31 + f().hashCode()) * 31 + g().hashCode();
    }

    @Override
    public String toString() {
        kotlin.c.a_2 reflected = c();
        if (reflected != this) {
            return reflected.toString();
        }
        return "property " + f() + " (Kotlin reflection is not available)";
    }
}
