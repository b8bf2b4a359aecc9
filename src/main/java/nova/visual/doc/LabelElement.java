/*
 * A text label with a font and colors that default to the LabelView constants, plus a canvas kind
 * that says which canvas it belongs on. appendXml always writes position, size, text and
 * canvastype. It closes the tag empty when every style value is the default, and otherwise writes
 * one child tag per style value that differs. loadProperties restores only the text and the canvas
 * kind, and updateCanvasKind derives the kind from the panel that holds the label.
 */
package nova.visual.doc;

import java.awt.Color;
import java.awt.Font;

import nova.visual.Attributes2;
import nova.visual.CircuitCanvas;
import nova.visual.DiagramPanel;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.view.LabelView;
import nova.xml.XmlWriter;

public class LabelElement extends DocElement {

	private String text = "";
	private Font font = LabelView.LABEL_FONT;
	private Color background = LabelView.DEFAULT_BACKGROUND;
	private Color foreground = LabelView.borderColor;
	/**
	 * Set through loadProperties, updateCanvasKind or setCanvasKind; appendXml writes its name as
	 * "canvastype".
	 */
	private CanvasKind canvasKind; // info to load label in correct canvas


	@Override
	public ElementType getKind() {
		return ElementType.LABEL;
	}
	
	/**
	 * No name, no frame and no id; only its own LabelView is created.
	 */
	public LabelElement(){
		setView(new LabelView(this));
	}

	public LabelElement(String label, Integer id, NVFrame frame) {
		// The id's int value is passed as the sequence number, and a new LabelView is attached.
		super(label, id.intValue(), frame);
		setView(new LabelView(this));
	}

	public LabelElement(LabelView labelView, NVFrame frame) {
		super(labelView, frame);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return this.text;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}
	
	@Override
	public DocElement copy(boolean cloneView) {
		LabelElement label = (LabelElement) super.copy(cloneView);
		label.font = this.font;
		label.background = this.background;
		label.foreground = this.foreground;
		return label;
	}

	@Override
	public void appendXml(StringBuffer buffer, int indent) {
		// The x and y attributes hold the view's getWidth and getHeight values.
		XmlWriter.openTag(buffer, indent, getKind().toString(), new String[]{"id", Long.toString(getId().intValue()), "x", Integer.toString(getView().getWidth()), "y", Integer.toString(getView().getHeight())});
		XmlWriter.writeAttributes(buffer, new String[]{"width", Integer.toString(getView().getPanelWidth()), "height", Integer.toString(getView().getPanelHeight())});
		XmlWriter.writeAttributes(buffer, new String[]{"text", this.text});
		XmlWriter.writeAttributes(buffer, new String[]{"canvastype", canvasKind.toString()});
		Font font = getFont();
		Color background = getBackground();
		Color foreground = getForeground();
		// With all three style values at their defaults, the tag closes empty and no child tags
		// are written.
		if (font.equals(LabelView.LABEL_FONT) && background.equals(LabelView.DEFAULT_BACKGROUND) && foreground.equals(LabelView.borderColor)) {
			XmlWriter.closeEmpty(buffer);
			return;
		}
		XmlWriter.closeStart(buffer);
		// Example: a label differing only by a pure red background gets closeStart, one bgcol tag
		// with r=255 g=0 b=0, then the end tag.
		if (!font.equals(LabelView.LABEL_FONT)) {
			XmlWriter.emptyTag(buffer, indent + 3, "Font", new String[]{"family", font.getFamily(), "size", Integer.toString(font.getSize()), "style", Integer.toString(font.getStyle())});
		}
		if (!background.equals(LabelView.DEFAULT_BACKGROUND)) {
			XmlWriter.emptyTag(buffer, indent + 3, "bgcol", new String[]{"r", Integer.toString(background.getRed()), "g", Integer.toString(background.getGreen()), "b", Integer.toString(background.getBlue())});
		}
		if (!foreground.equals(LabelView.borderColor)) {
			XmlWriter.emptyTag(buffer, indent + 3, "fgcol", new String[]{"r", Integer.toString(foreground.getRed()), "g", Integer.toString(foreground.getGreen()), "b", Integer.toString(foreground.getBlue())});
		}
		XmlWriter.endTag(buffer, indent, getKind().toString());
	}

	@Override
	public void loadProperties(Attributes2 attributes2) {
		// A missing canvastype gives FLOW; an unknown name makes valueOf throw
		// IllegalArgumentException. Font and colors are not read here.
		setText((String) getPropertyOr(attributes2, "text", ""));
		canvasKind = CanvasKind.valueOf((String) getPropertyOr(attributes2, "canvastype", CanvasKind.FLOW.toString()));
	}

	public void updateCanvasKind(DiagramPanel panel) {
		// A CircuitCanvas gives FLOW; any other panel, and null since instanceof is false for it,
		// gives ALT.
		if (panel instanceof CircuitCanvas){
			canvasKind = CanvasKind.FLOW;
		}else{
			canvasKind = CanvasKind.ALT;
		}
	}

	public CanvasKind getCanvasKind() {
		return canvasKind;
	}

	public void setCanvasKind(CanvasKind canvasKind) {
		this.canvasKind = canvasKind;
	}
	
	

}
