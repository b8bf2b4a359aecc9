package nova.pref;

import java.io.Serializable;
import java.util.Properties;

/**
 *  This object is intended to contain all user preferences stored in a user
 *  configuration file or set by a "preferences" dialog box.
 */
public class UserPreferences implements Serializable {

  public static String
    typeKey = "UserType";
    
  public static UserLevel 
    defaultLevel = UserLevel.EXPERIENCED;

  public UserLevel level = defaultLevel;

  /** Chooses the divider locations of the main window and of new projects and models. */
  public LayoutSize layoutSize = LayoutSize.FULL;

  /**
   * A missing key gives defaultLevel. A value that is not exactly a constant name makes valueOf
   * throw IllegalArgumentException.
   */
  public void load(Properties p) {

    this.level = Enum.valueOf(
      UserLevel.class,
      p.getProperty(typeKey, defaultLevel.toString()));

  }

  /**
   * Writes the constant name, which load reads back.
   */
  public void save(Properties p) {
    p.setProperty(typeKey, level.toString());
  }

}
