/*
 * Base for caches that store and fetch values by a time and a Channel; subclasses decide which of
 * the two they key on. The copy() here only duplicates fields, so subclasses that hold maps or
 * arrays override it to copy those too.
 */
package nova.visual.doc.util;

import nova.common.Channel;

/**
 * A timed value cache.
 */

abstract class AbstractCache implements Cloneable {
	public AbstractCache(int type) {
		
	}
	
	public abstract void putValue(Double time, Channel channel, Object val);
	
	public abstract Object getValue(Double time, Channel channel);
	
	public abstract void decay(double t, int da);
	
	public abstract void clear();
	
	public AbstractCache copy() {
		try {
			return (AbstractCache) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public Object clone() {
		return copy();
	}
}
