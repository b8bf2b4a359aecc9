/*
 * Drop handler for the circuit canvas: the dropped text names a chip, which is inserted at the
 * drop point. The export hooks do nothing, and no text is offered for dragging out.
 */
package nova.visual.nav.dnd;

import java.awt.Point;

import javax.swing.JComponent;

import nova.visual.CircuitCanvas;
import nova.visual.doc.CodeModel;

public class DocDropHandler extends ComponentTransferHandler {

	@Override
	protected void finishExport(JComponent source, boolean remove) {}

	@Override
	protected void dropText(JComponent comp, String txt, Point loc) {
		CircuitCanvas panel = (CircuitCanvas) comp;
		CodeModel selected = panel.getFrame().getSelectedChip();
		// A matching name reuses the frame's selected chip instance; otherwise the canvas looks
		// the chip up by name.
		if (selected != null && selected.getName().equals(txt)) {
			panel.insertChipAt(selected, loc);
		} else {
			panel.insertChipByName(txt, loc);
		}
	}

	@Override
	protected String getTransferText(JComponent comp) {return null;}
}
