/*
 * Applies one Euler step per clock tick; done reports K0, the only stage at which integrate does
 * any work.
 */
package nova.script.host;

import java.io.Serializable;

import nova.script.NSScope;

public class Integrator$Euler extends Integrator implements Serializable {
	
	public Integrator$Euler(Iterable values, Clock clock) {
		super(values, clock);
	}

	@Override
	public void integrate(NSScope scope) {
		double result = 0;
		switch(clock.clockId) {
			case K0:
				// Example: a rate of 3.0 with a step of 0.5 passes 1.5 to setValue.
				result = step * ((Double) values.process(clock, scope)).doubleValue();
				values.setValue(clock, result, scope);
				break;
			case K1:
				break;
			case K2:
				break;
			case K3:
				break;
		}
	}


	public Integrator$ClockId done() {
		return Integrator$ClockId.K0;
	}

}
