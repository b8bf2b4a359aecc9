/*
 * Decides at startup whether the application is licensed by trying three sources in order:
 * license.lic in the app support directory, license.l4j beside it, and then a floating license
 * whose server host and port come from a properties file in the app data directory. Each attempt
 * goes through the validator with the embedded public key. handleValidationStatus turns the result
 * into a boolean and records a readable reason in the shared static statusMessage. If every
 * attempt fails, checkLicense opens LicenseDialog with the last recorded message, and that dialog
 * reuses validateLicenseFile to vet a file the user picks.
 */
package nova.licensing;

import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;
import com.license4j.util.FileUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import nova.Nova;

public class LicenseChecker {
	
	/**
	 * Public key handed to every validator call, for both the file checks and the floating check.
	 */
	private static final String publicKey = 
			"30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce3d02002EC311215SHA512withECDSA106052b81040006031e000460353a35d53470225954f9eef30e96a6586721befb402a07ab4c2210"
			+ "G02818100a4010c01140ab2ca3d3202aa85c8bef8f33064dcde043b201d8b65b3b16ef1f11246ed97d8871abcdb7233fe86a3e7c42eff94009da58e07b5d748620c25f2a7281b4347e90944bce2b0"
			+ "0586ced8d76781885f9ae8f5a07526e7296506d9a2f103RSA4102413SHA512withRSAf001896bc960cf8f21e26a6e0778fe7c52842737b9663dab0284c5cb592a1dcd0203010001";

	/**
	 * Directory searched for license.lic and license.l4j; LicenseDialog installs picked files into
	 * the same Nova.appSupportDir, so the next check finds them.
	 */
	private static String licenseDir = Nova.appSupportDir;
	/**
	 * Directory holding floating.lic, a properties file read for its hostname and port keys.
	 */
	private static String floatingLicenseDir = Nova.appDataDir;
	private static String licenseFileName = "license.lic";
	private static String floatingLicenseFileName = "floating.lic";
	
	/**
	 * URL to send people to for license keys
	 */
	public static final String registrationUrl = "http://www.licensing-portal.example/wordpress/license-registration/";
	
	//--------------------------------------------------

	private static String statusMessage;
	
	/**
	 * Returns the last reported license status message, or null if none has been reported yet.
	 */
	public static String getStatusMessage() {
		return statusMessage;
	}
	
	/**
	 * Prints to stderr and keeps the message as the latest status; each call overwrites the last,
	 * so after checkLicense it holds the reason from the last failed attempt.
	 */
	private static void reportStatus( String message, String title ) {
		System.err.println( message );
		statusMessage = message;
	}

	/**
	 * Returns true only for LICENSE_VALID; every other status records a matching message, and
	 * isFloating changes only the text used for LICENSE_INVALID.
	 */
	private static boolean handleValidationStatus(ValidationStatus validationStatus, boolean isFloating) {
		boolean licensed = false;
		
		switch(validationStatus) {	
		case LICENSE_VALID: licensed = true; break;
		case LICENSE_INVALID:
			String notValidErrorMessage = "License invalid. A license file was found yet it is not valid. It may be obsolete due to upgrades in Nova. Please request a new license for this version of Nova.";
			String invalidFLErrorMessage = "Floating License invalid";
			reportStatus(isFloating ? invalidFLErrorMessage : notValidErrorMessage, "Warning"); break;
		case LICENSE_EXPIRED: reportStatus("License expired.", "Warning"); break;
		case LICENSE_MAINTENANCE_EXPIRED: reportStatus("Maintenance license expired.", "Warning"); break;
		case MISMATCH_PRODUCT_ID: reportStatus("License is not valid for this product.", "Warning"); break;
		case MISMATCH_PRODUCT_EDITION: reportStatus("License is not valid for this product edition.", "Warning"); break;
		case MISMATCH_PRODUCT_VERSION: reportStatus("License is not valid for this product version.", "Warning"); break;
		case MISMATCH_HARDWARE_ID: reportStatus("License is not valid for this hardware.", "Warning"); break;
		case FLOATING_LICENSE_SERVER_NOT_AVAILABLE: reportStatus("Floating License server not available", "Warning"); break;
		case FLOATING_LICENSE_NOT_FOUND: reportStatus("Floating License not found", "Warning"); break;
		case FLOATING_LICENSE_NOT_AVAILABLE_ALL_IN_USE: reportStatus("Floating License not available, all licenses currently in use", "Warning"); break;
		// Any status without its own case lands here with a generic message.
		default: reportStatus("Unknown Error", "Warning");
		}
		
		return licensed;
	}
	
	/**
	 * Validates a license file and records any status message from the license. Returns true if licensed
	 */
	public static boolean validateLicenseFile(String licenseFile) {
		boolean licensed = false;
		File file = new File(licenseFile);
		// A missing file is not treated as an error: it returns false without touching
		// statusMessage, which lets checkLicense detect that no license file exists at all.
		if(file.exists()) { // if there's a file
			try {
				String license = FileUtils.readFile(licenseFile);
				
				// Only the license text and public key are supplied; the trailing nulls pass no
				// further validation arguments.
				ValidationStatus validationStatus = LicenseValidator.validate(
							license,
							publicKey,
							null, null, null, null, null).getValidationStatus();
				
				licensed = handleValidationStatus(validationStatus, false);
			}
			catch(IOException ex) {
				// A read failure becomes the status message and leaves the result false.
				reportStatus( ex.getLocalizedMessage(), "Warning" );
			}
		}
		
		return licensed;
	}
	
	/**
	 * If the file cannot be read, the result is an empty Properties object, so callers get null
	 * for every key instead of an exception.
	 */
	private static Properties loadProperties(File propFile) {
		Properties prop = new Properties();
		try {
			FileReader propReader = new FileReader(propFile);
			prop.load(propReader);
			propReader.close();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		return prop;
	}
	
	private static boolean checkFloatingLicense() {
		boolean licensed = false;
		String hostName = null;
		InetAddress address = null;
		int port = -1;
		String filePath = floatingLicenseDir + "/" + floatingLicenseFileName;
		File propFile = new File(filePath);
		if(propFile.exists()) { // if there's a file
			try {
				Properties prop = loadProperties(propFile);
				hostName = prop.getProperty("hostname");
				// A missing port key makes parseInt receive null, which throws
				// NumberFormatException and is reported below as an invalid floating license file.
				port = Integer.parseInt(prop.getProperty("port"));
				// An unresolvable host throws UnknownHostException, which is caught as an
				// IOException.
				address = InetAddress.getByName(hostName);
			}
			catch(IOException e) { System.out.println(e.getStackTrace()); }
			catch(NumberFormatException e) {
				String errorMessage = "Invalid floating license file";
				reportStatus(errorMessage, "Warning");
			}
		}
		// A NumberFormatException leaves port at -1, and a missing file or hostname key leaves
		// hostName null; either case skips the server query and returns false.
		if(hostName != null && port != -1) {
			// The three notifier objects are the callbacks the validator may run for valid,
			// invalid and server-connection events.
			ValidationStatus validationStatus = LicenseValidator.validate(publicKey,
					"1",
					null, null, null, null,
					address, port,
					new FloatingLicenseValidNotifier(),
					new FloatingLicenseInvalidNotifier(),
					new FloatingLicenseServerErrorNotifier()
			).getValidationStatus();
			
			// Passing true switches the LICENSE_INVALID text to the short floating-license
			// variant.
			licensed = handleValidationStatus(validationStatus, true);
		}
		
		return licensed;
	}
	
	/**
	 * Checks the installed license file, the .l4j license file and the floating license in turn.
	 * Shows the license dialog and returns false if none of them is valid.
	 */
	public static boolean checkLicense() {
		// check for license file
		String licenseFilePath = licenseDir + "/" + licenseFileName;		
		boolean licensed = validateLicenseFile(licenseFilePath);
		if(!licensed) { // if not a valid license file, try the .l4j one
			licensed = validateLicenseFile(licenseDir + "/" + "license.l4j");
		}
		if(!licensed) { // check for floating license
			licensed = checkFloatingLicense();
		}
		// statusMessage is still null only if no attempt recorded anything, such as when none of
		// the three files exists, so this supplies the reason the dialog shows.
		if(statusMessage == null) { statusMessage = "No License File Found"; }

		// The dialog is modeless, so this returns false right after showing it; from then on, the
		// dialog either relaunches the application after a successful install or exits when it is
		// closed.
		if(!licensed) {
			LicenseDialog dialog = new LicenseDialog(statusMessage);
			dialog.showDialog();
		}

		return licensed;
	}
}
