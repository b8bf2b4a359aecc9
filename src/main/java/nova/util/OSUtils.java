package nova.util;

import java.io.File;

/**
 * Which operating system runs the program, and the per-user folders it keeps an application's
 * files in. Reads only system properties and the environment, so it can be used from static
 * initializers before any window exists.
 */
public class OSUtils {

    public static boolean isMac() {
        return System.getProperty("os.name").startsWith("Mac");
    }

    public static boolean isWindows() {
        return System.getProperty("os.name").startsWith("Windows");
    }

    /**
     * The folder for the application's own support files (such as its licence): Library/Application
     * Support on a Mac, the roaming application data folder on Windows, the configuration folder
     * ($XDG_CONFIG_HOME or ~/.config) elsewhere. The folder itself may not exist yet.
     */
    public static String getAppSupportDir(String app) {
        if (isMac()) {
            return userFolder("Library/Application Support", app);
        }
        if (isWindows()) {
            return folderIn(System.getenv("APPDATA"), "AppData/Roaming", app);
        }
        return folderIn(System.getenv("XDG_CONFIG_HOME"), ".config", app);
    }

    /**
     * The folder for data the application keeps for this user: Library/Application Support on a
     * Mac, the local application data folder on Windows, the data folder ($XDG_DATA_HOME or
     * ~/.local/share) elsewhere. The folder itself may not exist yet.
     */
    public static String getAppDataDir(String app) {
        if (isMac()) {
            return userFolder("Library/Application Support", app);
        }
        if (isWindows()) {
            return folderIn(System.getenv("LOCALAPPDATA"), "AppData/Local", app);
        }
        return folderIn(System.getenv("XDG_DATA_HOME"), ".local/share", app);
    }

    /** app inside the folder named by the environment, or inside homeFolder when it names none. */
    private static String folderIn(String envFolder, String homeFolder, String app) {
        if (envFolder == null || envFolder.isEmpty()) {
            return userFolder(homeFolder, app);
        }
        return new File(envFolder, app).getPath();
    }

    private static String userFolder(String folder, String app) {
        return new File(new File(System.getProperty("user.home"), folder), app).getPath();
    }
}
