package nova.common;

import nova.script.Engine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Class CellPosition represents a position (row, col) in a two-dimensional grid structure
 * It has additional convenience methods for offsetting positions by (i, j), returning
 * a single JS array object, as well a JS object that has properties "row" and "col".
 */
public class CellPosition {
	protected int row = 0;
	protected int col = 0;
	
	public CellPosition() { }
	
	public CellPosition(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	/** 
	 * Two cell positions are equal if their row and cols indexes are equal
	 * @see Object#equals(Object)
	 */
	public boolean equals(Object o) {
		
		// instanceof also rejects null, so equals(null) returns false.
		if (!(o instanceof CellPosition)) return false;
		
		return ((this.row == ((CellPosition)o).row) && (this.col == ((CellPosition)o).col));
	}
	
	/**
	 * @return the row index
	 */
	public int getRow() {
		return this.row;
	}
	
	/**
	 * @return the column index
	 */
	public int getCol() {
		return this.col;
	}
	
	public String toString() {
		return String.format("[%d, %d]", row, col);
	}
	
	/**
	 * @param offset relative change in row and column index
	 * @return the new position created by applying the offsets
	 */
	public CellPosition offsetBy(Offset offset) {
		// No bounds check is made: [0, 0] offset by i = -1, j = 2 gives [-1, 2], which may lie
		// outside the grid.
		return new CellPosition(this.row+offset.i, this.col+offset.j);
	}
	
	/**
	 * @return a JS array object of size two (ordered by the row property first)
	 */
	public Scriptable toJsArray() {
		// Requires a Rhino context entered on this thread. The array always belongs to the global
		// scope, never to a caller's scope.
		return Context.getCurrentContext().newArray(
			Engine.globalScope,
			new Object[] { Integer.valueOf(row), Integer.valueOf(col) });
	}
	
	/**
	 * @param currentScope  the current JS scope to be associated with the in-line created object
	 * @return a JS object with 'row' and 'col' properties
	 */
	public ScriptableObject toJsObject(Scriptable currentScope) {
		// The cast assumes the current context's newObject returns a ScriptableObject.
		ScriptableObject objRef = (ScriptableObject)Context.getCurrentContext().newObject(currentScope);
		ScriptableObject.putProperty(objRef, "row", Integer.valueOf(row));
		ScriptableObject.putProperty(objRef, "col", Integer.valueOf(col));
		return objRef;
	}
	
	/**
	 * @param jsObj a scriptable object with a 'row' and 'col' property
	 * @return a java version of the object
	 */
	public static CellPosition fromJsObject(ScriptableObject jsObj) {
		// Both 'row' and 'col' must be present and convertible to Integer; otherwise the
		// conversion throws.
		return new CellPosition( 
			((Integer)Context.jsToJava(jsObj.get("row"), Integer.class)).intValue(),
			((Integer)Context.jsToJava(jsObj.get("col"), Integer.class)).intValue() );
	}
}
