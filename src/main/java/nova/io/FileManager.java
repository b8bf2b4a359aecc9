package nova.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

import javax.swing.JOptionPane;

import nova.visual.NVFrame;
import nova.visual.PasteMode;
import nova.visual.Project2;
import nova.xml.ViewProjectParser;
import nova.xml.XmlWriter;

/**
 * Reads and writes the project files (.nva) of one main window: a file is parsed by
 * ViewProjectParser into a Project2 and written by XmlWriter.toDtd. Failures are reported to the
 * user and give null.
 */
public class FileManager {

	private static final String encoding = "UTF-8";

	private NVFrame frame;

	public FileManager(NVFrame frame) {
		this.frame = frame;
	}

	/**
	 * Opens a project file; the project remembers it for Save and Reload.
	 */
	public Project2 load(File file) {
		try {
			Project2 project = read(new FileInputStream(file));
			project.setFile(file);
			return project;
		} catch (Exception e) {
			report("Cannot open " + file, e);
			return null;
		}
	}

	/**
	 * Opens the named project (".nva" may be left off) relative to baseDir unless the name is
	 * absolute.
	 */
	public Project2 loadFrom(String name, String baseDir) {
		if (!name.endsWith(NVFrame.modelFileExtension))
			name += NVFrame.modelFileExtension;

		File file = new File(name);
		if (!file.isAbsolute())
			file = new File(baseDir, name);
		return load(file);
	}

	/**
	 * Opens a project from a path relative to the applet's code base.
	 */
	public Project2 loadPath(String path) {
		try {
			URL url = new URL(frame.getCodeBase(), path);
			Project2 project = read(url.openStream());
			project.setUrl(url);
			return project;
		} catch (Exception e) {
			report("Cannot open " + path, e);
			return null;
		}
	}

	/**
	 * Opens the project of the named chip from the folder dir (a model library); with report
	 * false a chip that has no file there just gives null.
	 */
	public Project2 openFromDir(String dir, boolean report, String chipName) {
		File file = new File(dir, chipName + NVFrame.modelFileExtension);
		if (!report && !file.exists())
			return null;
		return load(file);
	}

	/**
	 * Picks the file for SAVE, SAVEAS or EXPORT of the project; SAVE of a project that has a
	 * file does not ask.
	 */
	public File chooseSaveFile(Project2 project, PasteMode mode) {
		return FileDialogs.saveFile(frame, project.getName(), project.getFile(),
				mode, NVFrame.modelFileExtension, mode.label);
	}

	/**
	 * Saves the frame's project into file, which it keeps from now on under the file's name.
	 * Returns that name, or null when the file could not be written.
	 */
	public String saveFile(File file) {
		Project2 project = frame.getCurrentProject();
		String name = baseName(file);

		String oldName = project.getName();
		File oldFile = project.getFile();
		project.saveAs(name, file);
		if (write(project, file))
			return name;
		project.saveAs(oldName, oldFile);
		return null;
	}

	/**
	 * Writes a project (e.g. one model with its sub-models) into file; returns the file's name
	 * without extension, or null when it could not be written.
	 */
	public String exportTo(Project2 project, File file) {
		return write(project, file) ? baseName(file) : null;
	}

	private Project2 read(InputStream in) throws Exception {
		Reader reader = new InputStreamReader(in, encoding);
		try {
			return new ViewProjectParser(reader, frame.getEditor(), frame)
					.createVisual();
		} finally {
			reader.close();
		}
	}

	private boolean write(Project2 project, File file) {
		String xml = new XmlWriter().toDtd(project);
		try {
			// toDtd gives "" without its header: keep the old file rather than empty it
			if (xml.length() == 0)
				throw new IOException("The project could not be converted to XML");

			Writer out = new OutputStreamWriter(new FileOutputStream(file), encoding);
			try {
				out.write(xml);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			report("Cannot save " + file, e);
			return false;
		}
	}

	private static String baseName(File file) {
		String name = file.getName();
		return name.endsWith(NVFrame.modelFileExtension) ? name.substring(0,
				name.length() - NVFrame.modelFileExtension.length()) : name;
	}

	private void report(String what, Exception e) {
		e.printStackTrace();
		JOptionPane.showMessageDialog(frame, what + ":\n" + e.getMessage(),
				"Error", JOptionPane.ERROR_MESSAGE);
	}
}
