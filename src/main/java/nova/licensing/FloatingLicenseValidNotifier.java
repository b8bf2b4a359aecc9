/*
 * No-op callback for a valid floating license, so success passes silently.
 */
package nova.licensing;

import com.license4j.FloatingLicenseValidHandler;

public class FloatingLicenseValidNotifier implements FloatingLicenseValidHandler {
	public void run() { // notify license valid
	}
}
