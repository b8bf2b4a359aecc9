/*
 * Tells which canvas a label is loaded into: FLOW or ALT.
 */
package nova.visual.doc;

public enum CanvasKind {

	FLOW, ALT
}
