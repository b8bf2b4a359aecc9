package nova.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import nova.visual.doc.CellMatrixDoc;
import nova.visual.doc.InputPin;
import nova.visual.doc.SpaceDoc;
import nova.visual.nav.NavComponent;
import nova.visual.util.topsort.SortOrder;
import nova.visual.view.ArrayBlockPanel;
import nova.visual.view.ElementPanel;
import nova.visual.view.PinPanel3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The models of a project: New Sub Model, New Model, the model list's popup, dropped model names. */
class ModelListTest {

	/** Runs an item of the model list's popup for the entry at index, as a right click does */
	static void popup(ModelController list, int index, String name, int item) {
		list.updateMenu(index, name);
		((JMenuItem) list.menu.getComponent(item)).doClick();
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void subModelsAreDroppedRenamedAndSetOnTop() throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		ModelController list = frame.getEditor();
		Project2 project = frame.getCurrentProject();
		Model main = frame.getMainModel();
		try (Dialogs d = new Dialogs("Pond")) {
			frame.handleAction(PasteMode.NEW_SUB_MODEL, null);
		}
		Model pond = project.getChip("Pond");
		assertSame(pond, list.getCurrent());
		// Captured on its own, the sub-model goes back to the project: its edits make it unsaved
		frame.getConsole().capture();
		project.clearDirty();
		pond.markDirty();
		assertTrue(project.isDirty());
		new InputPin("level", 0, frame).moveToDiagram(pond);
		list.selectTop();

		// A model name dropped on the canvas gives a chip of it, dropped on a block binds it
		frame.getCanvas().insertChipByName("Pond", new Point(40, 40));
		assertTrue(main.hasChipNamed("Pond"));
		CellMatrixDoc matrix = new CellMatrixDoc("cells", 0, frame);
		matrix.moveToDiagram(main);
		SpaceDoc world = new SpaceDoc("world", 0, frame);
		world.moveToDiagram(main);
		project.clearDirty();
		((ArrayBlockPanel) matrix.getView().getPanel()).defineWire("Pond", new Point(5, 5));
		assertSame(pond, matrix.getModel());
		assertTrue(project.isDirty());
		((PinPanel3) world.getView().getPanel()).connectPin("Pond", new Point(5, 500));
		assertSame(pond, world.getCellModel());

		// Renamed through the list to "Untitled", the main model is still asked a name by New
		// Model; "Pond" is taken, so it is listed and found as Pond_1 beside the new main model
		project.clearDirty();
		try (Dialogs d = new Dialogs(new String("Untitled"))) {
			popup(list, 0, main.getQualifiedName(), 3);
		}
		assertEquals("Untitled", main.getName());
		assertTrue(project.isDirty());
		try (Dialogs d = new Dialogs("Pond")) {
			frame.handleAction(PasteMode.NEW_MODEL, null);
		}
		assertNotSame(main, frame.getMainModel());
		assertEquals("Pond_1", main.getQualifiedName());
		assertSame(main, project.getChip("Pond_1"));

		// Set on top, it heads the list (selected) and the saved order ends with it
		List order = project.getOrder(SortOrder.DOWN);
		popup(list, order.indexOf(main), "Pond_1", 1);
		assertSame(main, frame.getMainModel());
		assertSame(main, ((NavComponent) list.list.getSelectedValue()).getView());
		assertSame(main, project.getOrder(SortOrder.DOWN).get(0));
		List up = project.getOrder(SortOrder.UP);
		assertSame(main, up.get(up.size() - 1));
		frame.dispose();
	}

	static int dashboardPanels(NVFrame frame) {
		int n = 0;
		for (java.awt.Component c : frame.getCanvas().getDiagram().getComponents())
			if (c instanceof ElementPanel)
				n++;
		return n;
	}

	/**
	 * The dashboard shows the current model's displays only; a model used by a chip is kept,
	 * whatever the chip is named; an imported model leaves the project changed.
	 */
	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void theDashboardDeleteAndImportFollowTheModels(@TempDir Path dir) throws Exception {
		NVFrame frame = new NVFrame((File) null, null, null, null, true);
		ModelController list = frame.getEditor();
		Project2 project = frame.getCurrentProject();
		try (Dialogs d = new Dialogs("Tab")) {
			frame.getCanvas().createComponent(PasteMode.TABLE.iconSource.getModelClass(), new Point(40, 40),
					PasteMode.TABLE, frame.getCanvas(), null);
		}
		int mainPanels = dashboardPanels(frame);
		try (Dialogs d = new Dialogs("Pond")) {
			frame.handleAction(PasteMode.NEW_SUB_MODEL, null);
		}
		assertEquals(0, dashboardPanels(frame));
		list.selectTop();
		assertEquals(mainPanels, dashboardPanels(frame));

		// Its chip keeps the name Pond when the model is renamed Lake
		frame.getCanvas().insertChipByName("Pond", new Point(200, 40));
		List order = project.getOrder(SortOrder.DOWN);
		try (Dialogs d = new Dialogs("Lake")) {
			popup(list, order.indexOf(project.getChip("Pond")), "Pond", 3);
		}
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION)) {
			popup(list, order.indexOf(project.getChip("Lake")), "Lake", 2);
		}
		assertNotNull(project.getChip("Lake"));

		File file = dir.resolve("t.nva").toFile();
		Files.writeString(file.toPath(), NVFrameMenusTest.terms);
		project.clearDirty();
		try (Dialogs d = new Dialogs(file)) {
			frame.handleAction(PasteMode.IMPORT, null);
		}
		assertNotNull(project.getChip("t"));
		assertTrue(project.isDirty());
		frame.dispose();
	}
}
