package nova.util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.filechooser.FileFilter;

public class FileUtil {
  private static final String JAR_SUFFIX   = ".jar";
  private static final String FILE_URL_PREFIX = "file:";

  private static final boolean DEBUG = false;

  // extension to use when filter applies to all files
  public static String WILDCARD = "*";

  /**
   * Get a listing of resource files (without leading path) within the given
   * classloader, given a path, extension, and flag to require presence in jar.
   * This uses the <code>getResource(filename).getPath()</code> mechanism
   * commonly used to read resources.  Leading '.' on extension is optional.
   */
  public static ArrayList listResources(ClassLoader loader, String dirName,
                                        String extension, boolean jarOnly) {
    extension = stripLeadingDot(extension);
    ArrayList result  = new ArrayList();
    // dirName must resolve through loader. Only %20 is decoded from the URL path; other escapes
    // stay as they are.
    File theDir = new File(loader.getResource(dirName).getPath().replaceAll("%20", " "));
    File[] files = null;
    try {
      if (!jarOnly)  // jarOnly just means dont even bother looking at file system
        files = theDir.listFiles();
    } catch (SecurityException ex) {
      files = null;
    }
    // listFiles yields null for a path that is not a directory, such as one pointing inside a jar,
    // so the jar is read instead.
    if (files == null) { // resource is presumably in a jar
      // ".jar" must appear after the first character of the path for the jar to be read.
      if (theDir.toString().toLowerCase().indexOf(JAR_SUFFIX) > 0) {
        result = listJarEntries(stripJarPath(theDir.toString()), dirName, extension);
      } // End of if
    } else {
      // obtain list of files filtered by extension
      FileFilter filter = FileUtil.createFilterFor(extension, "", false);
      for(int i=0; i<files.length; i++) {
        if (filter.accept(files[i])) {
          result.add(files[i].getName());
        } // End of for ()
      } // End of if
    } // End of if
    return result;
  }

  /**
   * Same as listResources, but filters by a list of extensions
   */
  public static ArrayList listResourcesIn(ClassLoader loader, String dirName,
                                          ArrayList extensionList, boolean jarOnly) {
    ArrayList f = new ArrayList();
    if (extensionList == null || extensionList.size() == 0) return FileUtil.listResources(loader, dirName, "", jarOnly);
    for (int i=0; i<extensionList.size(); i++)
      f.addAll(FileUtil.listResources(loader, dirName,
               FileUtil.stripLeadingDot((String)extensionList.get(i)), jarOnly));
    return f;
  }

  /**
   * list files (with full path) located in the given directory with the given
   * extension.  The extension can be provided with or without leading period.
   */
  public static ArrayList listFiles(String dirName, String extension) {
    extension = stripLeadingDot(extension);
    ArrayList result  = new ArrayList();
    File theDir = new File(dirName);
    if (theDir.isDirectory()) {
      File[] list = theDir.listFiles();
      FileFilter filter = FileUtil.createFilterFor(extension, "", false);
      for(int i=0; i<list.length; i++)
        if (filter.accept(list[i])) result.add(list[i].getAbsolutePath());
    } // End of if
    return result;
  }

  /**
   * Same as listFiles, but matches an arbitary list of extensions
   */
  public static ArrayList listFilesIn(String dirName, ArrayList extensionList) {
    ArrayList f = new ArrayList();
    if (extensionList == null || extensionList.size() == 0) return FileUtil.listFiles(dirName, FileUtil.WILDCARD);
    for (int i=0; i<extensionList.size(); i++)
      f.addAll(FileUtil.listFiles(dirName, FileUtil.stripLeadingDot((String)extensionList.get(i))));
    return f;
  }

  /**
   * List only items from a collection of given file paths (not directories)
   * that match the given extension.
   */
  public static ArrayList listFilePaths(ArrayList filePaths, String extension) {
    extension = stripLeadingDot(extension);
    ArrayList result  = new ArrayList();
    FileFilter filter = FileUtil.createFilterFor(extension, "", false);
    for(int i=0; i<filePaths.size(); i++) {
      File file = new File((String)filePaths.get(i));
      if (filter.accept(file)) result.add(file.getAbsolutePath());
    } // End of for ()
    return result;
  }

  /**
   * Same as listFilePaths but does multiple extensions
   */
  public static ArrayList listFilePathsIn(ArrayList filePaths, ArrayList extensionList) {
    ArrayList f = new ArrayList();
    if (extensionList == null || extensionList.size() == 0) return FileUtil.listFilePaths(filePaths, FileUtil.WILDCARD);
    for (int i=0; i<extensionList.size(); i++)
      f.addAll(FileUtil.listFilePaths(filePaths, FileUtil.stripLeadingDot((String)extensionList.get(i))));
    return f;
  }

  /**
   * Return the extension part of the name, for use in contrustion of
   * file filters.  Null is returned if no extension is encountered
   */
  public static String getExtension(File f) {
    String ext = null;
    String name = f.getName();
    int i = name.lastIndexOf('.');
    // i > 0 skips names like ".profile", and the upper bound skips a trailing dot. Example:
    // "Model.XML" gives "xml".
    if (i > 0 && i < name.length()-1) ext = name.substring(i+1).toLowerCase();
    return ext;
  }

  /**
   * Return a filter used to choose extension 
   */
  public static FileFilter createFilter(ArrayList extensions, String description,
                                        boolean allowDirectory) {
    return new ExtensionFileFilter(extensions, description, allowDirectory);
  }

  /**
   * Return a filter for the given extensions that also accepts directories
   */
  public static FileFilter createDirFilter(ArrayList extensions, String description) {
    return FileUtil.createFilter(extensions, description, true);
  }

  /**
   * Return a filter that is used to check for single type of file.  Use
   * boolean flag to control whether directories make it through the
   * filter.
   */
  public static FileFilter createFilterFor(String extension,
                                           String description,
                                           boolean allowDirectory) {
    ArrayList extList = new ArrayList();
    extList.add(extension);
    return new ExtensionFileFilter(extList, description,allowDirectory);
  }

  /**
   * Shorthand method for single extension filter that accepts directories
   */
  public static FileFilter createSingleFilter(String extension, String description) {
    ArrayList extList = new ArrayList();
    extList.add(extension);
    return createFilter(extList, description, true);
  }

  /**
   * Utility to handle null extension, add . if not starting with one
   */
  public static boolean matchesExtension(String itemName, String extension) {
    // A null or empty extension matches every name. The comparison is case-sensitive, unlike
    // getExtension.
    return (extension == null || extension.length() == 0 ||
            (itemName.endsWith((extension.startsWith(".") ? "" : ".") + extension)));
  }

  /**
   * Return list of entry names given the full path of a jar file and a
   * directory prefix that is used as a filter.  Intended for use
   * with any arbitrary classloader and classes that are in a jar.  Any
   * failure reading the jar yields an empty list.
   */
  public static ArrayList listJarEntries(String jarPath, String lookFor, String extension) {
    extension = stripLeadingDot(extension);
    ArrayList result  = new ArrayList();
    if (jarPath == null) return result;
    try (ZipFile jar = new ZipFile(new File(jarPath))) {
      Enumeration e = jar.entries();
      while (e.hasMoreElements()) {
        ZipEntry entry = (ZipEntry) e.nextElement();
        // Entries in subdirectories below lookFor also match; only the part after the last '/' is
        // kept.
        if (entry.getName().startsWith(lookFor + "/") && matchesExtension(entry.getName(), extension)) {
          // append the name (if there are less directories than prefix, it still works)
          result.add(entry.getName().substring(entry.getName().lastIndexOf('/') + 1));
        } // End of if ()
      } // End of while ()
    } catch (Exception x) {
    }
    // sort, convert to strings, and rebuild list
    String[] nameArray = (String[])result.toArray(new String[0]);
    // Sorts by String natural order, which is case-sensitive.
    Arrays.sort(nameArray);
    result.clear();
    for (String name : nameArray) result.add(name);
    return result;
  }

  /**
  * Strips a leading <code>file:</code> prefix and anything following the
  * <code>.jar</code> part of the path.
  */
  private static String stripJarPath(String path) {
    // Example: "file:/opt/app.jar!/res" becomes "/opt/app.jar". The cut is made at the first
    // ".jar", ignoring case.
    if (path.toLowerCase().startsWith(FileUtil.FILE_URL_PREFIX)) {
      path = path.substring(FileUtil.FILE_URL_PREFIX.length());
    }  // End of if ()
    int extIndex = path.toLowerCase().indexOf(JAR_SUFFIX);
    return (extIndex >= 0) ? path.substring(0, extIndex + JAR_SUFFIX.length()) : path;
  }

  /**
   * Use to filter leading dot out of an extension.  Just looks for
   * a leading '.' and removes it if present, null or zero-length
   * strings are returned unaltered, as non-null is used to imply
   * mandatory presence of extension.
   */
  static String stripLeadingDot(String extension) {
    // Only one dot is removed: "..x" becomes ".x".
    return extension == null || extension.length() == 0 || !extension.startsWith(".") ?
      extension : extension.substring(1);
  }
}
