package nova.visual;

/**
 * How connectors between pins are drawn: always, only highlighted, or not at all.
 */
public enum DisplayMode {
	ON, OFF, HILITE
}
