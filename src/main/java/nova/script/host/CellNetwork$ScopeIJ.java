/*
 * Holds a grid position i, j together with the script scope paired with it.
 */
package nova.script.host;

import nova.script.NSScope;

class CellNetwork$ScopeIJ {
	NSScope scope;
	int i, j;
	public CellNetwork$ScopeIJ(int i, int j, NSScope scope) {
		this.i = i;this.j = j;this.scope = scope;
	}
}
