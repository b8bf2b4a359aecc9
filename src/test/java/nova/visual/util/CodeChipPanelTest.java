/*
 * Exercises the Code Chips palette of two frames opened on the same project file: the first places
 * a code chip named Acc twice, gives its code model a signature and source, and exports it; the
 * second imports that file and deletes it. Dialogs scripts each prompt for the length of its try
 * block, so each palette call meets a fixed answer or file. Order matters: deletion is tried while
 * two chips use the model, export comes before the second frame's import, and clearDirty before
 * the import lets isDirty show the import changed the project.
 */
package nova.visual.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import nova.visual.CircuitCanvas;
import nova.visual.Dialogs;
import nova.visual.NVFrame;
import nova.visual.PasteMode;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Code Chips palette: it lists the project's code models; a listed one is placed as a new
 * chip, exported to a .cmp file, imported into another project, which it marks changed, and
 * deleted from it while unused.
 */
class CodeChipPanelTest {

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aProjectsCodeModelIsPlacedExportedImportedAndDeletedWhenUnused(@TempDir Path dir) throws Exception {
		// Opened from a file, the windows' file dialogs start in its folder
		File project = dir.resolve("t.nva").toFile();
		Files.writeString(project.toPath(), "<project name=\"t\"><model base=\"t\" seqNo=\"0\" bot=\"0\""
				+ " top=\"10000\" delta=\"100\" speed=\"100\" method=\"RK4\"/></project>");
		NVFrame frame = new NVFrame(project, null, null, null, false);
		CircuitCanvas canvas = frame.getCanvas();
		// The chip class is taken from the CODECHIP paste mode's icon source.
		Class chip = PasteMode.CODECHIP.iconSource.getModelClass();
		try (Dialogs d = new Dialogs("Acc")) {
			canvas.createComponent(chip, new Point(40, 40), PasteMode.CODECHIP, canvas, null);
		}
		CodeChipPanel palette = frame.getCodeChipControl();
		// The first placement, given no code model, creates Acc and lists it on the palette; the
		// second passes acc, so both chips share it, as the count of 2 confirms.
		CodeModel acc = palette.getChips()[0];
		acc.setSignature("x", "y", "");
		acc.setSourceText("y = 2 * x");
		try (Dialogs d = new Dialogs("Acc")) {
			canvas.createComponent(chip, new Point(200, 40), PasteMode.CODECHIP, canvas, acc);
		}
		int chips = 0;
		for (Object o : frame.getCurrentModel().getModels())
			if (o instanceof CodeChip && ((CodeChip) o).getCodeModel() == acc)
				chips++;
		assertEquals(2, chips);
		// In use, it is not offered for deletion
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION)) {
			palette.deleteChips();
		}
		assertArrayEquals(new CodeModel[] { acc }, palette.getChips());

		File file = dir.resolve("acc.cmp").toFile();
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION, file)) {
			palette.exportChips();
		}
		// The first frame never saved, so this frame on the same file starts with no code models.
		NVFrame other = new NVFrame(project, null, null, null, false);
		CodeChipPanel otherPalette = other.getCodeChipControl();
		assertEquals(0, otherPalette.getChips().length);
		other.getCurrentProject().clearDirty();
		try (Dialogs d = new Dialogs(file)) {
			otherPalette.importChips();
		}
		assertTrue(other.getCurrentProject().isDirty());
		CodeModel copy = otherPalette.getChips()[0];
		// The import yields a new model object, registered in the project settings under its name,
		// with source and signature read back from the file.
		assertNotSame(acc, copy);
		assertSame(copy, other.getProjectSettings().findCode("Acc"));
		assertEquals("y = 2 * x", copy.getSource());
		assertArrayEquals(new String[] { "x" }, copy.getArgNames());
		assertArrayEquals(new String[] { "y" }, copy.getResultNames());
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION)) {
			otherPalette.deleteChips();
		}
		assertEquals(0, otherPalette.getChips().length);
		assertNull(other.getProjectSettings().findCode("Acc"));
		frame.dispose();
		other.dispose();
	}
}
