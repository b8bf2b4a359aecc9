/*
 * Four-stage integrator spread over clock stages K0 to K3, with stage1 to stage3 holding
 * increments between calls, so the stages must arrive in order within one step; done reports K3.
 */
package nova.script.host;

import java.io.Serializable;

import nova.script.NSScope;

public class Integrator$RK4 extends Integrator implements Serializable {
	
	double stage1, stage2, stage3;
	
	public Integrator$RK4(Iterable values, Clock clock) {
		super(values, clock);
	}

	@Override
	public void integrate(NSScope scope) {
		double result = 0;
		switch(clock.clockId) {
			case K0:
				stage1 = step * ((Double) values.process(clock, scope)).doubleValue();
				values.setCrib(clock, stage1/2, scope);
				break;
			case K1:
				stage2 = step * ((Double) values.process(clock, scope)).doubleValue();
				values.setCrib(clock, stage2/2, scope);
				break;
			case K2:
				stage3 = step * ((Double) values.process(clock, scope)).doubleValue();
				// Unlike the first two stages, the third increment goes to setCrib unhalved.
				values.setCrib(clock, stage3, scope);
				break;
			case K3:
				// Example: increments 6, 3, 3 and 6 weigh in as 1 + 1 + 1 + 1, giving 4.
				result = step * ((Double) values.process(clock, scope)).doubleValue();
				
				// weighted sum of the four stages
				values.setValue(clock,
						(stage1/6) + (stage2/3) + (stage3/3) + (result/6),
						scope);
				break;
		}
	}


	public Integrator$ClockId done() {
		return Integrator$ClockId.K3;
	}

}
