package nova.pref;

/**
 * How the main window shares its width: COMPACT keeps the script and console pane closed and gives
 * the canvas more room, FULL opens that pane beside a narrower canvas. The ordinal indexes
 * NVFrame.dividerLocations and NVFrame.mainDividerLocations, so the order must stay.
 */
public enum LayoutSize {
  COMPACT, FULL;
}
