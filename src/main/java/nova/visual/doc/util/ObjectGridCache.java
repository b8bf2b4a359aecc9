/*
 * Keeps the latest value for each cell of a fixed grid, picking the cell from the CellPosition in
 * the Channel and ignoring time. Unset or cleared cells read as null. Decay does nothing, and
 * copying clones the outer array and each row so cells can change without affecting the original.
 */
package nova.visual.doc.util;

import nova.common.CellPosition;
import nova.common.Channel;

class ObjectGridCache extends AbstractCache {
	Object[][] objects;
	int x_size;
	int y_size;
	
	public ObjectGridCache(int x_size, int y_size) {
		super(CacheBank.GRID);
		this.x_size = x_size;
		this.y_size = y_size;
		objects = new Object[x_size][y_size];
		for (int x = 0; x < x_size; x++) {
			for (int y = 0; y < y_size; y++) {
				objects[x][y] = null;
			}
		}
	}
	
	@Override
	public Object getValue(Double time, Channel channel) {
		CellPosition pos = (CellPosition) channel.getData();
		// No bounds check and no catch: an out-of-range cell throws to the caller.
		return objects[pos.getRow()][pos.getCol()];
	}
	
	@Override
	public void putValue(Double time, Channel channel, Object val) {
		CellPosition pos = (CellPosition) channel.getData();
		// Writes outside the upper bounds are silently dropped; negative indexes still throw.
		if (pos.getRow() < objects.length && pos.getCol() < objects[0].length) {
			objects[pos.getRow()][pos.getCol()] = val;
		}
	}
	
	@Override
	public void decay(double t, int da) {
		//do nothing
	}
	
	@Override
	public void clear() {
		for (int x = 0; x < x_size; x++) {
			for (int y = 0; y < y_size; y++) {
				objects[x][y] = null;
			}
		}
	}
	
	public ObjectGridCache duplicate() {
		ObjectGridCache m = (ObjectGridCache) super.copy();
		m.objects = (Object[][]) m.objects.clone();
		for (int x = 0; x < m.objects.length; x++) {
			// Row clones copy the cell references; the stored objects are shared with the
			// original.
			m.objects[x] = m.objects[x].clone();
		}
		return m;
	}

	@Override
	public AbstractCache copy() {
		return duplicate();
	}
	
	@Override
	public Object clone() {
		return duplicate();
	}
}
