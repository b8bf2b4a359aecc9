/*
 * Callback handed to the floating-license validator; when run, it shows a modal warning that the
 * floating license is invalid.
 */
package nova.licensing;

import com.license4j.FloatingLicenseInvalidHandler;

import javax.swing.JOptionPane;

public class FloatingLicenseInvalidNotifier implements FloatingLicenseInvalidHandler {
	public void run() { // notify license invalid
		JOptionPane.showMessageDialog(null, "Floating license is invalid!", "Warning", javax.swing.JOptionPane.WARNING_MESSAGE);
	}
}
