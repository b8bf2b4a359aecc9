/*
 * Drop handler for view panels: the dropped text and drop point go to a panel-specific method,
 * chosen by the target component's runtime type. Nothing is exported from these panels.
 */
package nova.visual.nav.dnd;

import java.awt.Point;

import javax.swing.JComponent;

import nova.visual.view.ArrayBlockPanel;
import nova.visual.view.PinPanel3;
import nova.visual.view.PortPanel;
import nova.visual.view.ProgramPortPanel;
import nova.visual.view.RegisterBlockPanel;
import nova.visual.view.RulerPanel;

public class ViewDropHandler extends ComponentTransferHandler {

	@Override
	protected void finishExport(JComponent source, boolean remove) {}

	@Override
	protected void dropText(JComponent comp, String txt, Point loc) {
		// Types are tested in this order; any other component falls to the PinPanel3 cast, so
		// dropping onto a component of another type throws ClassCastException.
		if (comp instanceof RulerPanel) {
			((RulerPanel) comp).connect(txt, loc);
		} else if (comp instanceof ArrayBlockPanel) {
			((ArrayBlockPanel) comp).defineWire(txt, loc);
		} else if(comp instanceof RegisterBlockPanel) {
			((RegisterBlockPanel) comp).defineWire(txt, loc);
		} else if (comp instanceof PortPanel) {
			((PortPanel) comp).onLabelClick(txt, loc);
		} else if (comp instanceof ProgramPortPanel) {
			((ProgramPortPanel) comp).onLabelClick(txt, loc);
		} else {
			((PinPanel3) comp).connectPin(txt, loc);
		}
	}

	@Override
	protected String getTransferText(JComponent comp) {return null;}
}
