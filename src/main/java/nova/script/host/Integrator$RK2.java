/*
 * Two-stage integrator: K0 computes a first increment and passes half of it to setCrib, then K1
 * computes a second increment and passes it to setValue, so done reports K1.
 */
package nova.script.host;

import java.io.Serializable;

import nova.script.NSScope;

public class Integrator$RK2 extends Integrator implements Serializable {
	
	double stage1;

	public Integrator$RK2(Iterable values, Clock clock) {
		super(values, clock);
	}

	@Override
	public void integrate(NSScope scope) {
		double result = 0;
		switch(clock.clockId) {
			case K0:
				stage1 = step * ((Double) values.process(clock, scope)).doubleValue();
				// Halving: an increment of 2.0 gives setCrib 1.0.
				values.setCrib(clock, stage1/2, scope);
				break;
			case K1:
				result = step * ((Double) values.process(clock, scope)).doubleValue();
				values.setValue(clock, result, scope);
				break;
			case K2:
				break;
			case K3:
				break;
		}
	}


	public Integrator$ClockId done() {
		return Integrator$ClockId.K1;
	}

}
