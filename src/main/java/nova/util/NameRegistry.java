package nova.util;

import java.util.Collection;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import nova.visual.NVFrame;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.DocElement;

/**
 *  A NameRegistry implements chip and data naming.  It is used to
 * assign temporary and permanent names
 */
public class NameRegistry {
  private NVFrame frame;
  /**
   * Counts are keyed by the lowercased use. Names added through addItem are keyed lowercased as
   * well.
   */
  private Hashtable nameCounts = new Hashtable();
  private Hashtable itemsByName = new Hashtable();
  
  // hash of ID -> Item that is maintained independent of naming.
  private Hashtable itemsById = new Hashtable();

  public NameRegistry(NVFrame frame) {
    this.frame = frame;
  }
  /**
   * Calculate (and increment) a numeric index for the given base name.
   * The resulting index should be used to "suffix" any name (regardless
   * of the actual dataType or chipType) if it corresponds to the given
   * baseName.
   */
  public int assignIndex(String use, String baseName) {
    return assignIndexNamed(use,baseName,"");
  }

  /**
   * The first call for a use returns 0 and stores 1. Later calls return the stored count and
   * increase it only when baseName is already taken or baseLabel equals use, ignoring case.
   * Example: 0, then 1, then 2 for a name that keeps colliding.
   */
  public int assignIndexNamed(String use, String baseName, String baseLabel) {
    // assignIndex passes an empty label here.
    boolean autonaming = (baseLabel.equalsIgnoreCase(use));
    DocElement item = (DocElement) itemsByName.get(baseName.toLowerCase());
    Integer count = (Integer) nameCounts.get(use.toLowerCase());
    if (count == null) {
      count = new Integer(0);
      nameCounts.put(use.toLowerCase(),new Integer(1));
    } else {
      if (item != null || autonaming)
        nameCounts.put(use.toLowerCase(),new Integer(count.intValue() +1));
    }
    // 0 unless the base name is already taken or autonaming applies
    return (item != null || autonaming) ? count.intValue() :  0;
  }

  /**
   * Put item in hashtable of items by name.
   */
  public void addItem(String name, String origName, DocElement item) {
    // Code models and chips are registered with the project settings, not in itemsByName.
    if (item instanceof CodeModel) {
      frame.getProjectSettings().replaceModel(origName,name,(CodeModel)item);
    } else if (item instanceof CodeChip) {
      frame.getProjectSettings().addCodeChip(name,origName,(CodeChip)item);
    } else {
      // The old name is freed. The sequence number comes from the kind label; the item is then
      // stored under its resulting name, lowercased.
      itemsByName.remove(item.getName().toLowerCase(), item);
      item.setNameAndSeqNo(name, assignIndexNamed(name,origName,item.getKindLabel()));
      itemsByName.put(item.getName().toLowerCase(),item);
    }

  }

  public void setNameCount(String label, int value) {
    // The label is stored as given. assignIndexNamed looks up lowercased keys, so only lowercase
    // labels are found there.
    nameCounts.put(label,value);
  }

  public void putItemById(int id, DocElement item) {
    itemsById.put(id,item);
  }

  public void putItemByName(String name, DocElement item) {
    // Stored as given, without lowercasing. getItemByName also does no lowercasing.
    itemsByName.put(name,item);
  }

  public DocElement getItemById(int id) {
    return (DocElement)itemsById.get(id);
  }

  public DocElement removeItem(DocElement item) {
    // A CodeModel is removed only from the project settings; itemsById keeps its entry.
    if (item instanceof CodeModel) {
      return frame.getProjectSettings().removeCodeModel(item);
    } // End of if
    itemsById.remove(item.getId());
    return (DocElement)itemsByName.remove(item.getName().toLowerCase());
  }

  public DocElement getItemByName(String name) {
    return (DocElement)itemsByName.get(name);
  }

  public void releaseName(String name, String baseName) {
    // The lookups and the decrement all use the lowercased names.
    // Nothing changes unless both lookups succeed.
    Object item = itemsByName.get(baseName.toLowerCase());
    Integer count = (Integer) nameCounts.get(name.toLowerCase());
    if (count != null && item != null)
      nameCounts.put(name.toLowerCase(),new Integer(count.intValue() -1));
  }

  public Collection getItems() {
    return itemsByName.values();
  }

  /**
   * Public method to allow sharing of name counters.
   */
  public Integer getNameCount(String name) {
    return (Integer) nameCounts.get(name);
  }
  
  /**
   * Check to see if modification to name is valid and appropriate.
   * The name must be non-empty, must only contain letters, numbers,
   * spaces and the underscore character, and cannot be a reserved word.
   */
  public static boolean isValidName(String name) {
    if (name != null && !name.isEmpty()) {
      // isReserved returns false for every name, so only the character rule below applies.
      if(isReserved(name)) return false;
      char[] chars = name.toCharArray();
      for (int k=0; k<name.length(); k++) {
        char c = chars[k];
        // Character.isLetterOrDigit accepts Unicode letters and digits, not only ASCII.
        if (!(Character.isLetterOrDigit(c) || c == ' ' || c == '_'))
          return false;
      } // End of for ()
      return true;
    } // End of if ()

    return false;
  }

  private static boolean isReserved(String name) {
    return false;
  }

  public static String promptName(String tag, NVFrame parent, String defName) {
    // The dialog is shown only when defName is null. Cancelling it returns null, which is passed
    // back unchanged. A given name is normalized as well.
    String name = defName == null ?
      JOptionPane.showInputDialog(parent, "Enter " + tag + " Name", "Add " + tag,
                                  JOptionPane.INFORMATION_MESSAGE) :
      defName;
    return name == null ? null : NameUtil.normalize(name);
  }
}
