package nova.visual;

/**
 * The interaction mode of the main window: plain editing, a locked (captured) model, help
 * look-up, inserting the palette's element, or drawing an arrow.
 */
public enum EditMode {
	NORMAL, LOCKED, HELP, INSERT, ARROW
}
