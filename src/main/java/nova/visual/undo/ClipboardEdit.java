/*
 * Undoable edit carrying a pasted or cut Schematic under target CLIPBOARD; the three-argument
 * constructor marks it significant.
 */
package nova.visual.undo;

import nova.visual.CircuitCanvas;
import nova.visual.Schematic;

public class ClipboardEdit extends DiagramEdit {

	private static final long serialVersionUID = 1L;

	public ClipboardEdit(EditKind p, Schematic clipboard, CircuitCanvas g) {
		this(p, clipboard, g, true);
	}

	public ClipboardEdit(EditKind p, Schematic clipboard, CircuitCanvas g, boolean sig) {
		super(p, g, EditTarget.CLIPBOARD, sig);
		this.clipboard = clipboard;
	}

}
