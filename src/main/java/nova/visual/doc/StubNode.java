/*
 * Placeholder document node with no element kind and no evaluable source; its only behaviour is
 * applying an ExpressionEditor when the node is added.
 */
package nova.visual.doc;

import nova.common.Evaluable;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.util.ExpressionEditor;
import nova.visual.view.VisualElement;

public class StubNode extends AbstractDocNode {

    public StubNode(String baseName, Integer superIdKey, NVFrame frame) {
        super(baseName, superIdKey, frame);
    }

    public StubNode(VisualElement view, NVFrame frame) {
        super(view, frame);
    }

    @Override
    public ElementType getKind() {
        return null;
    }

    public void onHide() {

    }

    public void onShow() {
        
    }

    @Override
    public void onAdded() {
        // The editor is applied immediately and no reference to it is kept.
        ExpressionEditor editor = new ExpressionEditor(this);
        editor.apply();
    }

    @Override
    protected void copyFrom(DocElement old) {
        super.copyFrom(old);

    }

    @Override
    public Evaluable getSource() {
        return null;
    }
}
