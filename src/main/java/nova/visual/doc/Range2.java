/*
 * Reads a range's bounds and decimal count, or replaces all three together.
 */
package nova.visual.doc;

public interface Range2 {
    double getMax();

    double getMin();

    int getDecimals();
    void setRange(double min, double max, int decimals);
}
