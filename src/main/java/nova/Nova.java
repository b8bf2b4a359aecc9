package nova;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

import nova.licensing.LicenseChecker;
import nova.pref.UserPreferences;
import nova.util.OSUtils;
import nova.visual.NVFrame;

/** This class sets up the main window for Nova
 */
public class Nova {
	
	/**
	 * Which main file to get the build number from
	 */
	static public String buildFileName = "JenkinsBuild.txt";
	
	/**
	 * Shown as the "R" number in versionString. The number read from the build file appears
	 * separately, as "Build".
	 */
	static public int buildNumber = 9;
	static public boolean useShortVersion = false;
	/**
	 * Indexed by the OS index from the static block: 0 for Mac, 1 for Windows, 2 for anything
	 * else.
	 */
	final static public String shortVersionFormats[] = {
		"V. 2.0 Beta R%d for Mac (%tc)",
		"V. 2.0 Beta R%d for Windows (%tc)",
		"V. 2.0 Beta R%d for Linux (%tc)"
	};	
	
	final static public String versionFormats[] = {
		"V. 2.0 Beta R%d for Mac, Build %d (%tc)",
		"V. 2.0 Beta R%d for Windows, Build %d (%tc)",
		"V. 2.0 Beta R%d for Linux, Build %d (%tc)"
	};
	static public String versionString;
	
	static public String appRoot = "";

	final static public String expiryDate = "January 1, 2014";
	
	static public Locale locale = Locale.US;
	
	static public Vector locales = new Vector();
	static public NumberFormat numberFormat = NumberFormat.getNumberInstance(locale);
	
	public static UserPreferences preferences = new UserPreferences();
	
	public static boolean isMac = false;
	public static boolean isWindows = false;
	static final private String resourcePath = "visual/resources/";
	static final private boolean splashEnabled = true;	
	static final private boolean lookupEnabled = true;
	public static boolean embedded = false;
	
	private static final int splashDuration = 3000;	
	
	/** The name of the licensee of this computer, if a proper license exists */
	public static String licensee = null;

	static public String appSupportDir = "";

	static public String appDataDir = "";

	final static private boolean debugMode = true;
	
	/** Build numbers used when the build file cannot be read, per OS (Mac, Windows, Linux) */
	final static private int[] fallbackBuildNumber = {480, 480, 480};
	
	/** Build time used when the build file has none: year, month, day, hour, minute */
	static private int[] defaultBuildTime = {2013, 6, 6, 10, 50};
	
	/** Number of frames shown so far */
	public static int launchCount = 0;
	
	static {
		isMac = OSUtils.isMac();
		isWindows = OSUtils.isWindows();

		// The same index selects the format string and the fallback build number, so the arrays
		// must keep the Mac, Windows, other order.
		int index = isMac ? 0 : isWindows ? 1 : 2;
	
		int newBuildNumber = fallbackBuildNumber[index];
	
		BufferedReader file = null;
	
		try {
			// Without the app.root property, the build file is read from the working directory.
			// Otherwise it is read from the bundle's Contents/Resources folder.
			appRoot = System.getProperty("app.root");
			File buildNumberFile = (appRoot == null) ? new File(buildFileName) : new File(appRoot + "/Contents/Resources/" + buildFileName);
			
			file = new BufferedReader(new FileReader(buildNumberFile));
			// The first line must be a bare integer. A missing file, an empty line or non-numeric
			// text keeps the fallback number.
			newBuildNumber = Integer.parseInt(file.readLine());
		}
		
		catch(Exception e) {
			newBuildNumber = fallbackBuildNumber[index];
		}
		
		Calendar cal = Calendar.getInstance();
		// Clearing first leaves seconds and milliseconds at zero, since only year through minute
		// are set below.
		cal.clear();
		cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// The second line of the build file holds the build time as six fields separated by '-' or '_'
		try {
			// If opening the file failed, file is still null here. The resulting exception is
			// caught and the default time is used.
			String date = file.readLine();
			String[] dateArray = date.split("[-_]");
			
			if(dateArray != null && dateArray.length == 6) {
				// The file's month is 1-based and Calendar's is 0-based. For example,
				// "2013-06-06-10-50-00" gives month index 5, June.
				cal.set(Integer.parseInt(dateArray[0]), Integer.parseInt(dateArray[1]) - 1,
				Integer.parseInt(dateArray[2]),
				Integer.parseInt(dateArray[3]),
				Integer.parseInt(dateArray[4]));
			}
			else {
				cal.set(defaultBuildTime[0], defaultBuildTime[1] - 1,
				    defaultBuildTime[2], defaultBuildTime[3], defaultBuildTime[4]);
			}
		}
		
		catch(Exception e) {
			cal.set(defaultBuildTime[0], defaultBuildTime[1] - 1,
				    defaultBuildTime[2], defaultBuildTime[3], defaultBuildTime[4]);
		}
		finally {
		    
		    // Closed only after both reads, because the second line comes from the same reader.
		    try { if(file != null) file.close(); }
		    catch(IOException ignore) {}
		}
		
		// %tc renders the Calendar as a full date and time in its GMT zone.
		versionString = (useShortVersion) ? String.format(shortVersionFormats[index], Integer.valueOf(buildNumber), cal) :
														String.format(versionFormats[index], Integer.valueOf(buildNumber), Integer.valueOf(newBuildNumber), cal);
    // Per-user directories are resolved only when not running as an applet.
    if(!NVFrame.appletMode) {
      appSupportDir = OSUtils.getAppSupportDir("Nova");
      appDataDir = OSUtils.getAppDataDir("Nova");
    }
	
		if (isMac)
		{
			System.setProperty("apple.laf.useScreenMenuBar", "true");				// Mac OS: Make this JVM put its menus in the Mac OS menu bar, rather than having them in attached to each window.
			// Names the application in the Mac application menu. It is set here so it is in place
			// before any window exists.
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", "Nova");
		}
		
		locales.add(Locale.US);
		
		// US is always first. The system default is added only when it differs, so the list holds
		// no duplicate.
		if (!Locale.getDefault().equals(Locale.US))
			locales.add(Locale.getDefault());
	}

	/** Creates and displays the Nova frame */
	public Nova() {
		
		// Opens no file, uses the default size and shows no splash.
		this(null, null, null, false, false);
	}
	
	/**
	 *  @param filename The name of the file to open 
	 */
	public Nova(String filename) {
		// A missing or unreadable properties file leaves the preferences unchanged.
		Properties props = loadProperties();
		
		if(props != null) {
			preferences.load(props);
		}
		
		NVFrame frame = new NVFrame(filename, null, null, props, false);
		
		showFrame(frame, false);
	}
	
	/** Creates and displays the Nova frame */
	public Nova(String filename, Integer wd, Integer ht, boolean applet, boolean splash) {
		Properties props = null;
		
		// Applets skip the user properties file, so NVFrame receives null properties.
		if (!applet)
		{
			props = loadProperties();	// Get the user properties file
		
			if(props != null)
			{
				preferences.load(props);
		  }
		}

		NVFrame frame = new NVFrame(filename, wd, ht, props, applet);
		
		showFrame(frame, splash);
	}
	
	/**
	* @param parent The file to open in the frame
	*/
	public Nova(File parent) {
		Properties props = loadProperties();
		
		if(props != null) {
			preferences.load(props);
		}
		
		NVFrame frame = new NVFrame(parent, null, null, props, false);
		
		showFrame(frame, false);
	}
	
	/** Display a frame with or without splash, depending on the "splash" parameter 
	 * {Call is in this order: pack(), splash(), setLocation(), display()}
	 */
	private void showFrame(NVFrame frame, boolean splash) {
		frame.pack();
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension frameSize = frame.getSize();
		
		// The clamped size only feeds the centering below, which keeps the top-left corner on
		// screen. For example, a 1000x900 frame on a 1280x800 screen is placed at (140, 0).
		if(frameSize.height > screenSize.height)
			frameSize.height = screenSize.height;
		
		if(frameSize.width > screenSize.width)
			frameSize.width = screenSize.width;
		
		// Set before the splash because SplashCanvas reads Nova.licensee when it is constructed.
		licensee = "this computer";
		
		if(splash) {
			// Blocks the calling thread for splashDuration milliseconds before the frame is shown.
			showSplash(frame);
		}
		
		frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
		launchCount++;
		frame.setVisible(true);
	}
	
	/** Determines whether the current date is still before the expiry date */
	private static boolean isBeforeExpiry() {
		try
		{
			// Parsed with the US locale because expiryDate is written as an English long date. It
			// stands for midnight at the start of that day, local time.
			DateFormat format = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
			
			Date expiry = format.parse(expiryDate);
			Date now = new Date();
			
			return (now.compareTo(expiry) < 0);
		}
		catch (ParseException e)
		{
			// An unparseable expiry date counts as expired.
			return false;
		}
	}
	
	/** Loads the user properties file from the home directory, or returns null */
	static private Properties loadProperties() {
		try
		{
			String userDir = System.getProperty("user.home");
			// Reads "_Nova.properties" from the user's home directory. Any failure, including a
			// missing file, returns null.
			FileInputStream stream = new FileInputStream(userDir + "/" + "_Nova.properties");
			Properties props = new Properties();
			try {
				props.load(stream);
			} finally {
				stream.close();
			}
			
			return props;
		} catch(Exception e) { return null; }
	}
	
  /** Get things rolling by creating a Nova item. */
	public static void main(String[] args) {
		try
		{
			// Set before any Swing component is built, so every window uses the system look and
			// feel.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			launch(args, true);
    }
		catch(Exception e)
		{
			e.printStackTrace();
		}
  }
	
	/** Actually launch, and optionally check the license */
	public static void launch(String[] args, boolean checkLicense)
	{
		int index;
		
		boolean applet = false;
		Integer wd = null, ht = null;
		String filename = null;
		for (index = 0; index < args.length; index++)
		{
			// Flags start with '-'. Any other argument is taken as the file name, and the last one
			// wins.
			String arg = args[index].trim();
			if (arg.length() == 0)
				continue;
			
			if (arg.charAt(0) == '-')
			{
				if (arg.equals("-jnlp"))
					applet = true;
				else if (arg.indexOf("width=") > 0 || arg.indexOf("wd=") > 0)
					wd = parseSizeArg(arg);
				else if (arg.indexOf("height=") > 0 || arg.indexOf("ht=") > 0)
					ht = parseSizeArg(arg);
			}
			else
				filename = arg.trim();
		}
		
		// Applet launches skip both the expiry check and the license check.
		if (!applet)
		{
			if(expiryDate != null && !isBeforeExpiry()) {
				String caution = "This version expired on " + expiryDate;
				JOptionPane.showMessageDialog(null,caution,"DLSim",JOptionPane.ERROR_MESSAGE);
				// An expired build exits after the dialog without creating a frame.
				System.exit(0);
			}
			
			// A failed license check returns without showing any window.
			if (checkLicense && !LicenseChecker.checkLicense())
				return;
		}
		
		new Nova(filename, wd, ht, applet, true);
	}
	
	/** Parses the number after '=' in a size argument, or returns null */
	public static Integer parseSizeArg(String str)
	{
		try
		{
			// For example, "-ht=600" gives 600. With no '=', index is -1 and the whole string is
			// parsed, which fails and yields null.
			int index = str.indexOf('=');
			return Integer.parseInt(str.substring(index + 1));
		} catch (NumberFormatException e)
		{
			return null;
		}
	}
	
	/** Just show the splash */
	public static void showSplash(NVFrame frame) {
		Window splash = new SplashWindow(frame);
		splash.setVisible(true);
		
		// An interruption only shortens the splash.
		try { Thread.sleep(splashDuration); } catch(InterruptedException ie) {}
		
		splash.setVisible(false);
	}
}
