/*
 * Holds one cache per stage, indexed by stage number, and forwards reads, writes, expiry and
 * clearing to that stage's cache. The per-stage type flags choose between time-keyed map caches
 * and caches that keep only the latest value per key or cell. Calls without a Channel use an empty
 * one, which only the caches that ignore the channel can serve. deepCopy copies every stage's
 * cache and shares the owner.
 */
package nova.visual.doc.util;

import java.util.HashMap;
import java.util.Iterator;

import nova.common.Channel;
import nova.visual.doc.DocPlugin;

public class CacheBank implements Cloneable {
	/**
	 * Bit flags that are combined in the per-stage types passed to the second constructor.
	 */
	public static final int SIMPLE = 1;
	public static final int KEYED = 2;
	public static final int GRID = 4;
	public static final int ALL = SIMPLE | KEYED | GRID;	
	AbstractCache[] caches;
	DocPlugin owner;
	
	public CacheBank(int size, DocPlugin o, boolean useObjectArrays) {
		caches = new AbstractCache[size];
		owner=o;
		for (int i = 0; i < size; i++) {
			// Object arrays mean one value per stage with no time history; otherwise each stage
			// keeps a time map.
			caches[i] = useObjectArrays ? new SingleValueCache() : new MapCache();
		}
	}
	
	public CacheBank(int[] types, int x_size, int y_size,DocPlugin o,boolean useObjectArrays) {
		caches = new AbstractCache[types.length];	
		owner=o;	
		for (int i = 0; i < types.length; i++) {
			caches[i] = createCache(types[i], x_size, y_size,useObjectArrays);
		}
	}
	
	private AbstractCache createCache(int type, int x_size, int y_size, boolean useObjectArrays) {
		// Any type that includes GRID picks a grid cache, e.g. SIMPLE|GRID = 5; KEYED or
		// SIMPLE|KEYED picks a keyed cache; SIMPLE alone always gets a MapCache whatever the flag.
		// ALL = 7 and any other unlisted value reach the default and give null.
		switch (type) {
			case SIMPLE: return new MapCache();
			case KEYED: //fall-through
			case SIMPLE|KEYED:
				if(useObjectArrays) return new IntKeyedCache();
				return new NestedMapCache();
				
			case GRID: //fall-through
			case SIMPLE|GRID:
			case KEYED|GRID:
				if(useObjectArrays) return new ObjectGridCache(x_size,y_size);
				return new GridMapCache(x_size,y_size);

			default:
				return null;
		}
	}
	
	public Object getValue(int stage, Double x) {
		return getValue(stage, x, Channel.newEmptyData());
	}
	
	public Object getValue(int stage, Double x, Channel channel) {
		// An out-of-range stage throws ArrayIndexOutOfBoundsException; nothing here checks it.
		return caches[stage].getValue(x, channel);
	}
	
	public void putValue(int stage, Double x, Object y) {
		putValue(stage, x, Channel.newEmptyData(), y);
	}
	
	public void putValue(int stage, Double x, Channel channel, Object y) {
		caches[stage].putValue(x, channel, y);
	}
	
	public void clearAll() {
		for (AbstractCache cache : caches) cache.clear();
	}
	
	public CacheBank deepCopy() {
		try {
			CacheBank bank = (CacheBank) super.clone();
			// The clone shares the caches array, so a fresh array is filled with each cache's own
			// copy.
			bank.caches = new AbstractCache[caches.length];
			for (int i = 0; i < bank.caches.length; i++) {
				bank.caches[i] = caches[i].copy();
			}
			return bank;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public int size() {
		return caches.length;
	}
	
	public void expire(int stage, double t, int da) {
		caches[stage].decay(t, da);
	}
	
	// removes the entries whose key lies more than the lifespan behind t
	protected static void pruneMap(double t, int da, HashMap h) {
		// With da = 2 the lifespan is 7000; t = 10.0 gives x = 10000, so a key of 2500.0
		// (difference 7500) is removed and 3500.0 (difference 6500) stays.
		int lifespan = (da + 5) * 1000;
		int x = (int)Math.rint(t * 1000);
		
		Iterator i = h.keySet().iterator();
		while (i.hasNext()) {
			Double me = (Double) i.next();
			if (x - me > lifespan) {
				i.remove();
			}
		}
	}
	
	@Override
	public Object clone() {
		return deepCopy();
	}
}
