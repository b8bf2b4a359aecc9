package nova.util;

/**
 * An element reference "W.X" of the script reader: the element id (a) and the optional pin
 * number (b), null when the reference has no second part.
 */
public class Version extends Pair<Long, Integer> {

    public Version(final Long id, final Integer pin) {
        super(id, pin);
    }
}
