/*
 * Enumerates the five kinds a display can take.
 */
package nova.script.host;

public enum Display$DisplayType {RASTER, AGENTVIEWERX, GRAPH, TABLE, VPLUGIN};
