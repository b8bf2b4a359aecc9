package nova.common;

/**
 * evaluate may return null; ScriptChecker always does.
 */
public interface Evaluable {
	/**
	 * Evaluates the object using a current value of time
	 */
	public Object evaluate(double time);
	/**
	 * Return true if object has internal parse errors
	 */
	public boolean isError();
}
