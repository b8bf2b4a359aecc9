/*
 * Keeps a separate time-to-value map for each cell of a fixed grid, picking the cell from the
 * CellPosition carried by the Channel. Errors such as a wrong channel type or an out-of-range cell
 * are printed and turned into null on reads or a dropped write. Decay prunes each cell's map by
 * time, and copying clones the grid down to the maps so a copy can be changed without touching the
 * original.
 */
package nova.visual.doc.util;

import java.util.HashMap;

import nova.common.CellPosition;
import nova.common.Channel;

/**
 * A timed cache holding value maps [t_i] --> [v_i] on a 2D grid
 * (x_size x y_size).
 * X is rows, Y is columns.
 */
class GridMapCache extends AbstractCache {
	HashMap[][] maps;
	int x_size;
	int y_size;
	
	public GridMapCache(int x_size, int y_size) {
		super(CacheBank.GRID);
		this.x_size = x_size;
		this.y_size = y_size;
		maps = new HashMap[x_size][y_size];
		for (int x = 0; x < x_size; x++) {
			for (int y = 0; y < y_size; y++) {
				maps[x][y] = new HashMap();
			}
		}
	}
	
	@Override
	public Object getValue(Double time, Channel channel) {
		try {
			CellPosition pos = (CellPosition) channel.getData();
			// No bounds check here: an out-of-range cell throws inside the try and comes back as
			// null.
			return maps[pos.getRow()][pos.getCol()].get(time);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void putValue(Double time, Channel channel, Object y) {
		try {
			CellPosition pos = (CellPosition) channel.getData();
			// Only the upper bounds are tested, against the first row's length; a negative index
			// throws and is caught below.
			if (pos.getRow() < maps.length && pos.getCol() < maps[0].length) {
				maps[pos.getRow()][pos.getCol()].put(time, y);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clear() {
		for (int x = 0; x < x_size; x++) {
			for (int y = 0; y < y_size; y++) {
				maps[x][y].clear();
			}
		}
	}
	
	public GridMapCache duplicate() {
		GridMapCache m = (GridMapCache) super.copy();
		// Clones the outer array, each row and each map, so no map is shared; the stored values
		// themselves are shared.
		HashMap[][] temp = (HashMap[][]) m.maps.clone();
		for (int x = 0; x < x_size; x++) {
			temp[x] = temp[x].clone();
			for (int y = 0; y < y_size; y++) {
				temp[x][y] = (HashMap) temp[x][y].clone();
			}
		}
		m.maps = temp;
		return m;
	}
	
	@Override
	public void decay(double t, int da) {
		for (int x = 0; x < x_size; x++) {
			for (int y = 0; y < y_size; y++) {
				CacheBank.pruneMap(t, da, maps[x][y]);
			}
		}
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
