package nova.script;

import java.util.EnumMap;

import nova.script.host.Clock;
import nova.script.host.Integrator$ClockId;

/**
 * Memoizes the results of a Cacheable, keeping one stored pair per integrator clock id.
 */
public class Cache {

  private EnumMap pairsByClock = new EnumMap(Integrator$ClockId.class);

  public Cache$Cacheable source;

  /**
   * -1 means nothing has been cached since the cache was created or reset.
   */
  public Double lastVisitTime = -1.0;

  public Cache(Cache$Cacheable cacheSource) {
    source = cacheSource;
  }

/** NIY 
 */
  public void initSim() {
  }

/** Clears all cached values.
 */
  public void reset() {
    pairsByClock.clear();
    lastVisitTime = -1.0;
  }

/** This method is used to return a value from this cache.
 *  Only clocks K0 to K3 are cached; a stored value is reused while the clock
 *  time is unchanged or has passed its end. The last RK4 stage of a run is at the end
 *  itself, so it is computed.
 */
  public Object getValue(Object arg, Object ... kids) {
    // Arguments that are not a Clock are computed afresh on every call.
    if (!(arg instanceof Clock)) {
      return source.cacheValue(arg, kids);
    }
    Clock clock = (Clock)arg;
    Integrator$ClockId id = clock.clockId;
    
  // Clocks without an id, or with an id whose ordinal is outside K0 to K3, bypass the cache.
  if (id == null
        || 
       (id.ordinal() < Integrator$ClockId.K0.ordinal()
        || id.ordinal() > Integrator$ClockId.K3.ordinal())) {
      return source.cacheValue(arg, kids);
    }
    Cache$CachePair p = (Cache$CachePair)pairsByClock.get(id);
    if (p == null
        || (clock.current != p.time
        && !(clock.current > clock.high + 1e-6))) {
      Object nv = source.cacheValue(arg, kids);
      if (id != null) {
        // Only the latest value is kept for each clock; the new pair replaces the old one.
        pairsByClock.put(id, new Cache$CachePair(clock.current, nv));
        lastVisitTime = clock.current;
      }
      return nv;
    }
    return p.value;
  }

/** Returns the clock time of the last cached computation.
 */
  public Double lastVisit() {
    return lastVisitTime;
  }

}
