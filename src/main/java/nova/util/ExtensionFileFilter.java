/*
 * Filters files for a Swing file chooser, accepting those whose extension, as
 * FileUtil.getExtension reports it, equals a listed entry, or any such file when the wildcard is
 * listed. Directories pass only when asked for. The display text is built once, from a label and
 * the extensions.
 */
package nova.util;

import java.io.File;
import java.util.ArrayList;

class ExtensionFileFilter extends javax.swing.filechooser.FileFilter {
  private ArrayList extensions;
  private String description;
  private boolean acceptDirectories;

  ExtensionFileFilter(ArrayList extensions, String desc, boolean allowDirectory) {
    this.extensions = extensions;
    description = buildDescription(desc, extensions);
    acceptDirectories = allowDirectory;
  }

  private String buildDescription(String desc, ArrayList extensions) {
    desc = (desc == null) ? "" : desc;
    if (extensions.size() > 0) desc = desc + "  (";
    for (int i=0; i<extensions.size(); i++) {
      String ext = (String) extensions.get(i);
      if (ext != null && ext.length() > 0) {
        String dc = i == 0 ? "" : "; ";
        // Example: label "Data" with ["txt", ".csv"] gives "Data  (*.txt; *.csv)", with no doubled
        // dot.
        dc = dc += ("*" + (ext.charAt(0) == '.' ? "" : ".") + ext);
        desc += dc;
      }
    }
    if (extensions.size() > 0) desc = desc + ")";
    return desc;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public boolean accept(File f) {
    if (f.isDirectory()) return acceptDirectories;
    String e = FileUtil.getExtension(f);
    // Names with no dot, a leading dot only, or a trailing dot give null here, so even the
    // wildcard rejects them.
    if (e != null) {
      for (int i=0; i<extensions.size(); i++) {
        String extn = FileUtil.stripLeadingDot((String)extensions.get(i));  // filter against leading dot
        if (extn.equals(FileUtil.WILDCARD) || e.equals(extn))
          return true;
      }
    }
    return false;
  }
}
