package nova.util;

/**
 * Holder of two values, read through the public fields a and b.
 */
public class Pair<A, B> {
    public A a;
    public B b;

    public Pair(final A a, final B b) {
        this.a = a;
        this.b = b;
    }
}
