/*
 * Base for derivatives: keeps the owning state; subclasses compute a value in a scope.
 */
package nova.script.host;

import nova.script.NSScope;

public abstract class Derivative {
	Iterable$State state;
	abstract Object evaluate(NSScope scope);
	Derivative(Iterable$State state){this.state = state;}
}
