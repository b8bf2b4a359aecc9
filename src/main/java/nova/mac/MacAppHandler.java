package nova.mac;

import java.awt.Desktop;

import nova.visual.NVFrame;
import nova.visual.SaveResult;

/**
 * Routes the application menu's Preferences and Quit items (Mac) to the frame: Quit asks to
 * save like File > Exit and may be cancelled.
 */
public class MacAppHandler {

	public static void install(NVFrame frame) {
		if (!Desktop.isDesktopSupported())
			return;
		Desktop desktop = Desktop.getDesktop();

		if (desktop.isSupported(Desktop.Action.APP_PREFERENCES))
			desktop.setPreferencesHandler(e -> frame.showPreferences());

		if (desktop.isSupported(Desktop.Action.APP_QUIT_HANDLER))
			desktop.setQuitHandler((e, response) -> {
				if (frame.confirmSaveBeforeClose() == SaveResult.CANCEL) {
					response.cancelQuit();
				} else {
					frame.saveSettings();
					response.performQuit();
				}
			});
	}
}
