package nova.script.host;

/**
 * The simulation type
 */
public enum Simulator$SimType {CAPSULE, CELLMATRIX, CELLNETWORK, AGENTVECTOR, SIMWORLD}
