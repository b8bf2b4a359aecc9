/*
 * Enumerates the two control kinds: slider and spinner.
 */
package nova.script.host;

public enum Control$ControlType {SLIDER, SPINNER};
