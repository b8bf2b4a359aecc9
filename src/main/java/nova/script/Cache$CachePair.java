/*
 * Holds one cached value with the clock time it was computed at.
 */
package nova.script;

class Cache$CachePair {

  public Double time;

  Object value;

  Cache$CachePair(Double t, Object v) {
    time = t;
    value = v;
  }

}
