/*
 * Abstract Swing transfer handler that moves plain strings between components. createTransferable
 * wraps the subclass's getTransferText in a StringSelection. importData reads the string back and
 * passes it, with the drop point, to dropText. exportDone reports the end of a drag through
 * finishExport, and sources offer both copy and move.
 */
package nova.visual.nav.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public abstract class ComponentTransferHandler extends TransferHandler {

	/**
	 * createTransferable wraps whatever this returns in a StringSelection.
	 */
	protected abstract String getTransferText(JComponent comp);

	/**
	 * Called from importData after the string has been read, with the drop point in comp's own
	 * coordinates.
	 */
	protected abstract void dropText(JComponent comp, String txt, Point loc);

	/**
	 * remove is true only when the completed export action was MOVE.
	 */
	protected abstract void finishExport(JComponent comp, boolean remove);

	@Override
	protected Transferable createTransferable(JComponent comp) {
		return new StringSelection(getTransferText(comp));
	}

	@Override
	public int getSourceActions(JComponent comp) {
		return TransferHandler.COPY_OR_MOVE;
	}

	@Override
	public boolean importData(TransferHandler.TransferSupport support) {
		JComponent component = (JComponent) support.getComponent();
		Transferable transferable = support.getTransferable();

		// Only data offering the plain string flavor is accepted; anything else returns false
		// without calling dropText.
		if (canImport(component, transferable.getTransferDataFlavors())) {
			try {
				String transferred = (String) transferable.getTransferData(DataFlavor.stringFlavor);
				// TransferSupport gives a drop location only during drag-and-drop, so this path
				// serves drops rather than clipboard pastes.
				DropLocation dropLocation = support.getDropLocation();
				Point location = dropLocation.getDropPoint();
				dropText(component, transferred, location);
				return true;
			} catch (UnsupportedFlavorException ufe) {return false;} 
			catch (IOException ex) {return false;}
		}
		return false;
	}

	@Override
	protected void exportDone(JComponent source, Transferable data, int action) {
		finishExport(source, action == MOVE);
	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor[] flavors) {
		// Scans every offered flavor; an empty array yields false.
		for (int i = 0; i < flavors.length; i++) {
			if (DataFlavor.stringFlavor.equals(flavors[i])) return true;
		}
		return false;
	}

}
