package nova.common;

/**
 * A relative change of position in a grid: i rows and j columns (see CellPosition.offsetBy).
 */
public class Offset {
	public int i = 0;
	public int j = 0;

	public Offset(int i, int j) {
		this.i = i;
		this.j = j;
	}
}
