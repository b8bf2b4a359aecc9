package nova.visual;

/**
 * The outcome of asking to save a project before it is closed or replaced: saved, not saved,
 * nothing to save (ignored), or cancelled.
 */
public enum SaveResult {
	SAVED, NOTSAVED, IGNORE, CANCEL
}
