/*
 * Bundles a value with the ValueCallback it came from, an index and a visibility flag, all held in
 * public mutable fields; both shorter constructors leave the item not visible.
 */
package nova.visual.view.display;

import nova.visual.util.ValueCallback;

public class DisplayItem {

    public DisplayItem(ValueCallback source, int index, Object value) {
        this(source, index, value, false);
    }

    public DisplayItem(ValueCallback source, int index, Object value, int count) {
        this(source, index, value, false);
    }

    public DisplayItem(ValueCallback source, int index, Object value, boolean visible) {
        this.source = source;
        this.index = index;
        this.value = value;
        this.visible = visible;
    }

    public ValueCallback source;
    public int index;
    public Object value;
    public boolean visible;

}
