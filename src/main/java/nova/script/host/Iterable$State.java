/*
 * Declares a stateful component's operations: initialization from a clock and base, string-valued
 * option setters, and lookups of its value and history at a given time.
 */
package nova.script.host;

import nova.script.NSScope;

import org.mozilla.javascript.Script;

public interface Iterable$State {
		void initialize(Clock clock, Object base);
		void setChanger(String changer);
		void setInit(String init);
		void setNonNeg(String nonneg);
		void setHistory(String history);
		boolean isNonneg();
		
	Object valueAt(Double next);
	Object evaluate(Script YIndexedScript, NSScope scope);
	void setVerbose(String verbose);
	boolean isVerbose();
	Object history(Double next);
}
