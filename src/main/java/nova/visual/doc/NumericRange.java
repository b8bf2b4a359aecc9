/*
 * Holds a bounded number for a SpinnerElement owner: min, max, current value and decimal count,
 * exposed through Range2. setRange replaces the bounds and refreshes the owner's diagram. It
 * re-centres a value that falls outside the new bounds and recalculates, then pushes the ranges to
 * the owner's view. copy and clone return a field-by-field copy that keeps the same owner
 * reference.
 */
package nova.visual.doc;

public class NumericRange implements Cloneable, Range2 {
    public double min;
    public double max;
    public double value;
    public int decimals;
    final SpinnerElement owner;

    public NumericRange(SpinnerElement owner, double min, double max, double value, int decimals) {
        this.owner = owner;
        this.min = min;
        this.max = max;
        this.value = value;
        this.decimals = decimals;
    }

    @Override
    public void setRange(double min, double max, int decimals) {
        // Unchanged bounds return at once, so no refresh, recalculation or view push happens.
        if (min == this.min && max == this.max && decimals == this.decimals)
            return;

        owner.diagram.refresh();
        this.min = min;
        this.max = max;
        this.decimals = decimals;
        // Example: new bounds 0 to 10 with value 15 give value 5, and the owner then recalculates
        // its result.
        if (value < min || value > max) { // if out of bound, set to middle
            value = (min + max) / 2;
            owner.recalculate();
        }
        owner.pushToView();
    }

    public NumericRange copy() {
        try {
            // Object.clone copies fields one by one, so the copy points at the original's owner
            // and its setRange calls back into that owner.
            return (NumericRange) super.clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            return null;
        }
    }

    @Override
    public int getDecimals() {
        return decimals;
    }

    @Override
    public double getMax() {
        return max;
    }

    @Override
    public double getMin() {
        return min;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
