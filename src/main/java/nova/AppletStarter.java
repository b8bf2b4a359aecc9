package nova;

import nova.pref.UserLevel;
import nova.visual.NVFrame;

/** Reads the applet parameters and creates the applet's frame */
class AppletStarter implements Runnable
{
	final NovaA applet;

	AppletStarter(NovaA applet)
	{
		this.applet = applet;
	}

	public void run() {

		// Check for command parameters
		String heightStr = applet.getParameter("height");
		// Missing height or width parameters leave the applet fields at 0. Non-numeric values
		// throw out of run, and init catches the result.
		String widthStr = applet.getParameter("width");
		
		String userType = applet.getParameter("userType");
		
		// Only "novice", in any letter case, changes the user level. Other values leave it as it
		// is.
		if (userType != null && userType.equalsIgnoreCase("novice"))
			Nova.preferences.level = UserLevel.NOVICE;
				
		// Set the params if they have been passed in
		if (heightStr != null)
			applet.height = Integer.parseInt(heightStr);

		if (widthStr != null)
			applet.width = Integer.parseInt(widthStr);

		try {
			applet.frame = new NVFrame(applet, Integer.valueOf(applet.width), Integer
					.valueOf(applet.height));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
