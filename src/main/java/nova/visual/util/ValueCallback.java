package nova.visual.util;

/**
 * Callback that is handed a value from a panel.
 * 
 *
 */
public interface ValueCallback {

	/**
	 * The value arrives as Object, so implementations must cast it themselves.
	 */
	public abstract void handle (int b, Object ae, boolean selected);

}
