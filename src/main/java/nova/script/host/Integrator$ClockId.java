package nova.script.host;

/**
 * The clock ids to be used in integrator methods
 */
public enum Integrator$ClockId {
	/**
	 * Stages within one time step: Discrete and Euler finish at K0, RK2 at K1 and RK4 at K3.
	 */
	K0,
	K1,
	K2,
	K3
}
