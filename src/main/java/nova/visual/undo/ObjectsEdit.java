package nova.visual.undo;

import nova.visual.CircuitCanvas;

public class ObjectsEdit extends DiagramEdit {
	
	public ObjectsEdit(EditKind p, java.util.Collection objects, CircuitCanvas g) {
		this(p, objects, g, true);
	}

	/**
	 * Keeps the collection as passed. Its size later chooses between an item-specific label and a
	 * generic one.
	 */
	public ObjectsEdit(EditKind p, java.util.Collection objects, CircuitCanvas g,
			boolean sig) {
		super(p, g, EditTarget.OBJECTS, sig);
		this.objects = objects;
		// an empty selection leaves nothing worth undoing on its own
		if (objects == null || objects.size() == 0) this.significant = false;
	}

}
