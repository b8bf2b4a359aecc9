/*
 * Filters files by one extension, both for Swing file choosers and for java.io listings. Each
 * accept method takes the text after the last dot, lowercased, and compares it exactly with the
 * stored extension. The chooser version also lets every directory through.
 */
package nova.visual.view;

import java.io.File;
import java.io.FilenameFilter;

import javax.swing.filechooser.FileFilter;

public class ExtensionFileFilter extends FileFilter implements FilenameFilter {
	
	String extension;
	
	public ExtensionFileFilter(String extension) {
		this.extension = extension;
	}
	
	@Override
	public boolean accept(File dir) {
		if (dir.isDirectory()) return true;
		return matches(fileExtension(dir));
	}

	@Override
	public boolean accept(File dir, String name) {
		return matches(extractExtension(name));
	}

	@Override
	public String getDescription() {
		return "*." + extension;
	}
	
	public boolean matches(String extension) {

		if (extension != null) {
			// The stored extension is not lowercased, so a stored value with uppercase letters
			// matches nothing.
			if (extension.equals(this.extension)) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}
	
	public static String extractExtension(final String name) {
		String ext = null;
		final int i = name.lastIndexOf('.');
		// "data.CSV" gives "csv". ".bashrc" (a dot at index 0), "file." (a trailing dot) and names
		// with no dot all give null.
		if (i > 0 && i < name.length() - 1) {
			ext = name.substring(i + 1).toLowerCase();
		}
		return ext;
	}
	
	public static String fileExtension(File file) {
		// Get the extension of a file.

		String name = file.getName();

		return extractExtension(name);
	}
}
