/*
 * Holds a single value for every time and channel, so each write replaces the last one and decay
 * has nothing to remove.
 */
package nova.visual.doc.util;

import nova.common.Channel;

class SingleValueCache extends AbstractCache {
	Object value;
	
	public SingleValueCache() {
		super(CacheBank.SIMPLE);
	}
	
	@Override
	public void putValue(Double time, Channel channel, Object val) {
		value = val;
	}
	
	@Override
	public Object getValue(Double time, Channel channel) {
		return value;
	}
	
	@Override
	public void decay(double t, int da) {
		
	}
	
	@Override
	public void clear() {
		// Clearing stores 0.0 rather than null, so a read after clear returns a Double zero.
		value = 0d;
	}
}
