package nova.visual.doc;

import nova.common.AbstractSlot;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.view.VisualElement;

/**
 * A chip standing for a whole model inside another model's diagram. The canvas inserts it by the
 * model's name and can swap it for a chip of another model with the same pin layout.
 */
public abstract class DiagramRoot extends AbstractSlot {

    public DiagramRoot(String name, int kind, NVFrame root) {
        super(name, kind, root);
    }

    public DiagramRoot(VisualElement view, NVFrame root) {
        super(view, root);
    }

    public DiagramRoot(VisualElement view, int kind, NVFrame root) {
        super(view, kind, root);
    }

    /**
     * The model this chip stands for.
     */
    public abstract Model getModel();

    public VisualElement getChipView() {
        return getView();
    }

    /**
     * A replacement fits when it has as many input and output pins as this chip.
     */
    public boolean isCompatibleWith(DiagramRoot other) {
        return isSameShape(other);
    }

    /**
     * Hands every connection of this chip over to its replacement, pin by pin.
     */
    public void removeFrom(DiagramRoot replacement) {
        copyValuesTo(replacement);
    }
}
