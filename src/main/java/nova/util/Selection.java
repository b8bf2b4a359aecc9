package nova.util;

/**
 * Two values handed back together, read through the public fields first and second.
 */
public class Selection {
    public Object first, second;

    public Selection(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }
}
