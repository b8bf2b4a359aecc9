package nova.common;

/**
 * The types of (aggregated) data that a component can make use of
 */
public enum DataKind {
	DATA,
	VECTORDATA,
	MATRIXDATA,
	COMPONENT,
	VECTORCOMPONENT,
	MATRIXCOMPONENT,
	CHANGES,
	AGENTCOUNT,
	AGENTIDS,
	AGENTLIST,
	AGENTBIRTHS,
	AGENTDEATHS,
	AGENTAGE,
	AGGTYPE,
	NODECOUNT,
	NODEIDS,
	NODELIST,
	GRIDDIMENSION,
	/**
	 * USER0 through USER9 carry no fixed meaning in this enum.
	 */
	USER0,
	USER1,
	USER2,
	USER3,
	USER4,
	USER5,
	USER6,
	USER7,
	USER8,
	USER9
}
