package nova.util;

/**
 * An element reference "W.X" of the project reader: the element number (a) and the optional
 * pin number (b), null when the reference has no second part.
 */
public class VersionNumber extends Pair<Integer, Integer> {

    public VersionNumber(final Integer number, final Integer pin) {
        super(number, pin);
    }
}
