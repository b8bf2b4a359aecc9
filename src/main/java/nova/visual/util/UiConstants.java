package nova.visual.util;

import java.awt.Font;

/**
 * Common interface for User Interface constants.
 *
 */
public interface UiConstants {

  /**
   * User Interface constant.
   */
  public final Font DEFAULT_FONT = Font.decode("Arial-PLAIN-12");

}
