/*
 * Filename filter for the install chooser that accepts only names ending in .l4j or .lic.
 */
package nova.licensing;

import java.io.File;
import java.io.FilenameFilter;

class LicenseFileFilter implements FilenameFilter {
	
	final LicenseDialog dialog;
	
	LicenseFileFilter(LicenseDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean accept(File arg0, String name) {
		// The match is case-sensitive, so a name like LICENSE.LIC is rejected.
		if(name.endsWith(".l4j") || name.endsWith(".lic")) { return true; }
		return false;
	}
}
