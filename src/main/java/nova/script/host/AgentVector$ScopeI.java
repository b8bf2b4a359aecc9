/*
 * Holds an integer index together with an NSScope, both set once by the constructor.
 */
package nova.script.host;

import nova.script.NSScope;

class AgentVector$ScopeI {
	NSScope scope;
	int index;
	public AgentVector$ScopeI(int i, NSScope s) {
		index = i;
		scope = s;
	}
}
