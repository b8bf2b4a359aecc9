/*
 * Places a plugins.Pair group on a fresh canvas, with the name prompt answered grp, then checks
 * that its first two items are both bound and have distinct ids.
 */
package nova.visual.doc;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;

import nova.visual.Dialogs;
import nova.visual.NVFrame;
import nova.visual.PasteMode;

import org.junit.jupiter.api.Test;

import plugins.Pair;

/** A plugin group placed through the canvas binds its items, as one read from a file does. */
class DocGroupTest {

	@Test
	void aGroupPlacedThroughTheCanvasBindsItsItems() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		// The scripted answer holds only for the createComponent call inside this block.
		try (Dialogs d = new Dialogs("grp")) {
			frame.getCanvas().createComponent(Pair.class, new Point(100, 100), PasteMode.PLUGIN, frame.getCanvas(), null);
		}
		DocGroup group = (DocGroup) frame.getCurrentModel().getModelByName("grp");
		DocItem first = (DocItem) group.items.get(0), second = (DocItem) group.items.get(1);
		assertTrue(first.bound && second.bound);
		assertNotEquals(first.id, second.id);
		frame.dispose();
	}
}
