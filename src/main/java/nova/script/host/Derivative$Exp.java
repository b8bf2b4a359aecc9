/*
 * A derivative evaluated by running one compiled script through its state in a scope.
 */
package nova.script.host;

import nova.script.NSScope;

import org.mozilla.javascript.Script;

class Derivative$Exp extends Derivative {
	Script script;
	Derivative$Exp(Iterable$State state, Script script){super(state); this.script = script;}
	Object evaluate(NSScope scope){ return state.evaluate(script, scope);}
}
