/*
 * Keeps one value per Integer key taken from the Channel, ignoring time, so a write replaces any
 * earlier value for that key. Decay does nothing, and copying clones the map so copies share
 * values but not entries.
 */
package nova.visual.doc.util;

import java.util.HashMap;

import nova.common.Channel;

class IntKeyedCache extends AbstractCache {
	HashMap objects = new HashMap();
	
	public IntKeyedCache() {
		super(CacheBank.KEYED);
	}
	
	@Override
	public void putValue(Double time, Channel channel, Object val) {
		// A Channel whose data is not an Integer throws ClassCastException; nothing here catches
		// it.
		Integer grid = (Integer) channel.getData();
		objects.put(grid, val);
	}
	
	@Override
	public Object getValue(Double time, Channel channel) {
		Integer grid = (Integer) channel.getData();
		return objects.get(grid);
	}
	
	@Override
	public void decay(double t, int da) {
		
	}
	
	@Override
	public void clear() {
		objects.clear();
	}
	
	public IntKeyedCache duplicate() {
		IntKeyedCache m = (IntKeyedCache) super.copy();
		m.objects = (HashMap) m.objects.clone();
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
