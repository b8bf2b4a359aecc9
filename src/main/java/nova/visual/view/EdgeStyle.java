package nova.visual.view;

/**
 * Enum type identifying the edge types.
 */
public enum EdgeStyle {
	// EDGES
	/** A Java enum constant identifying an edge type. */
	INNIE,
	/** A Java enum constant identifying an edge type. */
	OUTIE;
}
