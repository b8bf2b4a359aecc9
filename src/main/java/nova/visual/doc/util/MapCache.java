/*
 * Keeps one time-to-value map and ignores the Channel, so every channel sees the same entries.
 * Exceptions in reads and writes are printed and give null or a dropped write. Decay prunes old
 * times with the shared pruning rule, and copying clones the map.
 */
package nova.visual.doc.util;

import java.util.HashMap;

import nova.common.Channel;

/**
 * A timed cache holding a value map [t_i] --> [v_i].
 */
class MapCache extends AbstractCache {
	HashMap map = new HashMap();
	
	public MapCache() {
		super(CacheBank.SIMPLE);
	}
	
	@Override
	public Object getValue(Double time, Channel channel) {
		try {
			return map.get(time);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void putValue(Double time, Channel channel, Object y) {
		try {
			map.put(time, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clear() {
		map.clear();
	}
	
	public MapCache duplicate() {
		MapCache m = (MapCache) super.copy();
		m.map = (HashMap) m.map.clone();
		return m;
	}
	
	@Override
	public void decay(double t, int da) {
		CacheBank.pruneMap(t, da, map);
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
