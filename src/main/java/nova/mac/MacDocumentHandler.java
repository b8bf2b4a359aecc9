package nova.mac;

import java.awt.Desktop;

import nova.visual.NVFrame;

/**
 * Opens the project files the system hands to the application (Mac: Finder, dock) in the frame.
 */
public class MacDocumentHandler {

	public static void install(NVFrame frame) {
		if (Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE))
			Desktop.getDesktop().setOpenFileHandler(e -> frame.openFiles(e.getFiles()));
	}
}
