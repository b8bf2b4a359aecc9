/*
 * Takes a two-model project through FileManager: it is written to a temporary file, opened in an
 * NVFrame, saved to a path that cannot be written, saved under a new name, loaded again and
 * exported. The failed save must leave the project's name and file alone, and the good one renames
 * the project and its main model after the file. The export of the reloaded project must match the
 * saved text exactly.
 */
package nova.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

import nova.visual.Dialogs;
import nova.visual.NVFrame;
import nova.visual.Project2;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class FileManagerTest {

	/**
	 * The main model is the one whose base equals the project name, so saving as copy.nva turns
	 * both demo names into copy while Sub keeps its own.
	 */
	static final String demo = "<project name=\"demo\">\n"
			+ " <model base=\"Sub\" seqNo=\"0\" bot=\"0\" top=\"5000\" delta=\"100\" speed=\"100\" method=\"EULER\">\n"
			+ "  <term id=\"1\" base=\"k\" seqNo=\"0\" x=\"50\" y=\"50\" width=\"30\" height=\"30\" exp=\"2\"/>\n"
			+ " </model>\n"
			+ " <model base=\"demo\" seqNo=\"0\" bot=\"0\" top=\"10000\" delta=\"100\" speed=\"100\" method=\"RK4\">\n"
			+ "  <stock id=\"1\" base=\"Pop\" seqNo=\"0\" x=\"200\" y=\"150\" width=\"60\" height=\"40\" history=\"0\" exp=\"100\"/>\n"
			+ " </model>\n"
			+ "</project>\n";

	@Test
	@Timeout(value = 120, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void aSavedProjectOpensWithTheSameModelsAndElements(@TempDir Path dir) throws Exception {
		File original = dir.resolve("demo.nva").toFile();
		Files.writeString(original.toPath(), demo);
		NVFrame frame = new NVFrame(original, null, null, null, false);
		FileManager files = new FileManager(frame);

		// A save that cannot be written leaves the project with its name and file
		try (Dialogs d = new Dialogs(JOptionPane.OK_OPTION)) {
			// The missing folder makes the write fail, and saveFile answers null.
			assertNull(files.saveFile(dir.resolve("missing/copy.nva").toFile()));
		}
		assertEquals("demo", frame.getCurrentProject().getName());
		assertEquals(original, frame.getCurrentProject().getFile());

		// Save keeps the file, and the project (with its main model) takes the file's name
		File copy = dir.resolve("copy.nva").toFile();
		assertEquals("copy", files.saveFile(copy));
		assertEquals(copy, frame.getCurrentProject().getFile());
		assertEquals(copy, files.chooseSaveFile(frame.getCurrentProject(), nova.visual.PasteMode.SAVE));
		String saved = Files.readString(copy.toPath());
		for (String part : new String[] { "<project name=\"copy\"", "base=\"Sub\"", "base=\"copy\"",
				"base=\"k\"", "base=\"Pop\"" })
			assertTrue(saved.contains(part), part);

		// Opened again and written out, it is the same project
		Project2 reopened = files.load(copy);
		assertEquals(copy, reopened.getFile());
		File again = dir.resolve("again.nva").toFile();
		// exportTo answers the new file's base name, yet the text must equal the saved one,
		// project name copy included.
		assertEquals("again", files.exportTo(reopened, again));
		assertEquals(saved, Files.readString(again.toPath()));
		frame.dispose();
	}
}
