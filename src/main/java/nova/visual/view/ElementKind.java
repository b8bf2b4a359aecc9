/*
 * Enumerates two element kinds: agent and cell.
 */
package nova.visual.view;

public enum ElementKind {
    AGENT, CELL
}
