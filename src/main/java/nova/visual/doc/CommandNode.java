/*
 * Diagram element for a command terminal that can own extra TerminalView items keyed by id.
 * createItem builds and registers such an item. appendXml writes the node's size followed by an
 * optional comment and one phantom entry per item.
 */
package nova.visual.doc;

import java.util.Collection;

import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.view.TerminalView;
import nova.visual.view.VisualElement;
import nova.xml.XmlWriter;
import nova.visual.doc.util.DocItem;

public class CommandNode extends DiagramBase implements DocItem {

    public CommandNode(String baseName, Integer superIdKey, NVFrame frame) {
        super(baseName, superIdKey, frame);
        setView(new TerminalView(this));
        init();
    }
    
    public CommandNode(TerminalView view, NVFrame frame) {
        super(view, frame);
        init();
    }
    
	@Override
	public ElementType getKind() {
		return ElementType.COMMAND;
	}
    
    @Override
    public VisualElement createItem(Integer id) {
        // Builds a TerminalView with the two-argument constructor and registers it under the given
        // id, so appendXml later writes it as a phantom.
        TerminalView frame = new TerminalView(this, true);
        addItem(frame, id);
        return frame;
    }
    
    @Override
    public void appendXml(StringBuffer buf, int level) {
        super.appendXml(buf, level);
        XmlWriter.writeAttributes(buf, new String[] {
                "width", Integer.toString(getView().getPanelWidth()),      
                "height", Integer.toString(getView().getPanelHeight()),        
        });
        // With no comment and no extra views the element is closed empty.
        if (comment == null && itemsById.values().isEmpty()) {
            XmlWriter.closeEmpty(buf);
            return;
        } else {
            // Otherwise the start tag is left open for the nested children and is closed by endTag
            // at the end.
            XmlWriter.closeStart(buf);
        }
        if (comment != null) {
            XmlWriter.emptyTag(buf, level + 3, "comment", new String[] {
                    "value", comment});
        }
        
        for (Object o: itemsById.values()) {
            VisualElement phantom = (VisualElement) o;
            // Each item records its width and height under the x and y keys, and its mode as
            // phantomId.
            XmlWriter.emptyTag(buf, level + 3, "phantom", new String[] {
                    "x", Integer.toString(phantom.getWidth()),
                    "y", Integer.toString(phantom.getHeight()),
                    "phantomId", Integer.toString(phantom.getMode()),
                    
            });
            
        }
        XmlWriter.endTag(buf, level, getKind().toString());
    }
}
