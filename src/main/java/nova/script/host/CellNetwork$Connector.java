/*
 * Supplies the Double weight for the link from one cell index to another.
 */
package nova.script.host;

public interface CellNetwork$Connector {
	public Double valueAt(int from, int to);
}
