package nova.common;

/**
 * This class represents the scope of a data item
 */
public enum Scope {
	/**
	 * NONE marks data that has no scope.
	 */
	NONE,
	CELL,
	NET,
	AGENT,
	SIMWORLD
}
