/*
 * Chooses how a graph page plots; SCATTER pairs items as x and y.
 */
package nova.visual.doc;

public enum PlotKind {
	TIMESERIES, SCATTER, BAR, THREE_D_SCATTER;
}
