package nova.script.util;

/**
 * Some general parameters.
 */
public interface Preferences {
    /**
     * Maximum number of items in history lists
     */
    public int maxItems = 10;



    /**
     * Size of histories
     */
    public int maxSize = 100;

    /**
     * Tolerance for comparisons with zero
     */
    public double tolerance = 1e-5;
}
