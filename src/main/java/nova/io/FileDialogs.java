package nova.io;

import java.awt.FileDialog;
import java.io.File;

import nova.visual.NVFrame;
import nova.visual.PasteMode;
import nova.visual.view.ExtensionFileFilter;

/**
 * The file choosers of the main window: pick a file of one extension to open, or a file to save
 * under a proposed name. Both start in the frame's current directory and return null when the
 * user cancels.
 */
public class FileDialogs {

	/**
	 * Asks for an existing file with the extension ext (with its dot, e.g. ".cmp").
	 */
	public static File openFile(String ext, NVFrame frame) {
		FileDialog fd = new FileDialog(frame, "Open", FileDialog.LOAD);
		fd.setDirectory(frame.getCurrentDirectory());
		fd.setFilenameFilter(new ExtensionFileFilter(ext.substring(1)));
		fd.setVisible(true);

		if (fd.getFile() == null)
			return null;
		return new File(fd.getDirectory(), fd.getFile());
	}

	/**
	 * Asks where to save, proposing base + ext in the folder of file (or the current directory
	 * when file is null); the chosen name gets ext if it lacks it. SAVE with a known file
	 * returns that file without asking.
	 */
	public static File saveFile(NVFrame frame, String base, File file,
			PasteMode mode, String ext, String title) {
		if (mode == PasteMode.SAVE && file != null)
			return file;

		FileDialog fd = new FileDialog(frame, title, FileDialog.SAVE);
		fd.setDirectory(file != null && file.getParent() != null ? file
				.getParent() : frame.getCurrentDirectory());
		fd.setFile(base + ext);
		fd.setFilenameFilter(new ExtensionFileFilter(ext.substring(1)));
		fd.setVisible(true);

		String name = fd.getFile();
		if (name == null)
			return null;
		if (!name.endsWith(ext))
			name += ext;
		return new File(fd.getDirectory(), name);
	}
}
