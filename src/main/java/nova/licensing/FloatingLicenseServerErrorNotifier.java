/*
 * Callback handed to the floating-license validator; when run, it shows a modal warning that the
 * license server connection failed.
 */
package nova.licensing;

import com.license4j.FloatingLicenseServerConnectionErrorHandler;

import javax.swing.JOptionPane;

public class FloatingLicenseServerErrorNotifier implements FloatingLicenseServerConnectionErrorHandler {
	public void run() { // notify license server error
		JOptionPane.showMessageDialog(null, "Floating license server connection error!", "Warning", javax.swing.JOptionPane.WARNING_MESSAGE);
	}
}
