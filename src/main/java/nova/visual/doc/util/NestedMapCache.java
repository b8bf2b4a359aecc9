/*
 * Keeps a time-to-value map per Integer key from the Channel, adding an inner map on the first
 * write for a key. A key never written reads as null, and errors are printed and give null or a
 * dropped write. Decay prunes every inner map but leaves empty ones in place, and copying rebuilds
 * the outer map with a clone of each inner map.
 */
package nova.visual.doc.util;

import java.util.HashMap;
import java.util.Iterator;

import nova.common.Channel;

class NestedMapCache extends AbstractCache {
	HashMap map = new HashMap();
	
	public NestedMapCache() {
		super(CacheBank.KEYED);
	}
	
	@Override
	public Object getValue(Double time, Channel channel) {
		try {
			// A missing key and a missing time both give null, so callers cannot tell them apart.
			HashMap m = (HashMap) map.get((Integer) channel.getData());
			if (m == null) {
				return null;
			} else {
				return m.get(time);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public void putValue(Double time, Channel channel, Object y) {
		try {
			Integer sample = (Integer) channel.getData();
			HashMap m = (HashMap) map.get(sample);
			if (m == null) {
				m = new HashMap();
				map.put(sample, m);
			}
			m.put(time, y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void clear() {
		map.clear();
	}

	public NestedMapCache duplicate() {
		NestedMapCache m = (NestedMapCache) super.copy();
		// A fresh outer map is needed because cloning the outer map alone would keep the same
		// inner maps in both copies.
		HashMap hm = new HashMap();
		Iterator i = m.map.keySet().iterator();
		while (i.hasNext()) {
			Integer val = (Integer) i.next();
			hm.put(val, (HashMap) ((HashMap) m.map.get(val)).clone());
		}
		m.map = hm;
		return m;
	}
	
	@Override
	public void decay(double t, int da) {
		// Keys stay even when pruning empties their inner map.
		Iterator i = map.values().iterator();
		while (i.hasNext()) {
			CacheBank.pruneMap(t, da, (HashMap) i.next());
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
