/*
 * Builds a ModelBrowser over a temporary folder holding two empty .nva files, a text file and a
 * 640 by 480 JPEG named after one model. It then follows the list, the preview and the Load button
 * through two selections and a click.
 */
package nova.modelbrowser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ModelBrowserTest {

	@Test
	void listsTheModelsOfAFolderWithTheirPictures(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("Predator.nva"), "");
		Files.writeString(dir.resolve("growth.nva"), "");
		// Only .nva files are listed, so notes.txt leaves the count at two.
		Files.writeString(dir.resolve("notes.txt"), "");
		ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg",
				dir.resolve("growth.jpg").toFile());

		JButton load = new JButton("Load"), cancel = new JButton("Cancel");
		ModelBrowser browser = new ModelBrowser(null, dir.toString(), ".nva", ".jpg", load, cancel);
		JOptionPane pane = new JOptionPane(browser);
		browser.setOptionPane(pane);

		assertEquals(2, browser.list.getModel().getSize());
		// growth comes before Predator although plain String order puts capitals first, so the
		// list ignores case.
		assertEquals("growth", browser.list.getModel().getElementAt(0));
		assertEquals("Predator", browser.list.getModel().getElementAt(1));
		assertNull(browser.getSelectedName());
		assertFalse(load.isEnabled());

		browser.list.setSelectedIndex(0);
		assertTrue(load.isEnabled());
		assertNotNull(browser.picture.getIcon());
		// The 640 pixel wide picture is shown at half its width.
		assertEquals(320, browser.picture.getIcon().getIconWidth());

		browser.list.setSelectedIndex(1);
		// Predator has no .jpg, so selecting it clears the preview.
		assertNull(browser.picture.getIcon());

		load.doClick();
		assertEquals(load, pane.getValue());
		assertEquals(new File(dir.toString(), "Predator.nva"),
				new File(browser.getSelectedDirectory(), browser.getSelectedName() + ".nva"));
	}
}
