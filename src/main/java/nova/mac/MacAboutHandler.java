package nova.mac;

import java.awt.Desktop;

import nova.visual.NVFrame;

/**
 * Routes the application menu's About item (Mac) to the frame's About dialog.
 */
public class MacAboutHandler {

	public static void install(NVFrame frame) {
		if (Desktop.isDesktopSupported()
				&& Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT))
			Desktop.getDesktop().setAboutHandler(e -> frame.showAbout());
	}
}
