/*
 * Enumerates six constants: INCELL, INAGENT, OUTCELL, OUTAGENT, ASIZE and ASTATUS.
 */
package nova.visual.doc;

public enum ConnectionKind {
    INCELL,
    INAGENT,
    OUTCELL,
    OUTAGENT,
    ASIZE,
    ASTATUS
}
