/*
 * Callback a Cache calls to compute a value it does not hold.
 */
package nova.script;

public interface Cache$Cacheable {

  public Object cacheValue(Object arg, Object ... kids);

}
