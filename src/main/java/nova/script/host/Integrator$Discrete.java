package nova.script.host;

import java.io.Serializable;

import nova.script.NSScope;

public class Integrator$Discrete extends Integrator implements Serializable {
	
	public Integrator$Discrete(Iterable values, Clock clock) {
		super(values, clock);
	}

	@Override
	protected void init(Iterable values, Clock clock) {
		super.init(values, clock);
		// A Sequence steps by 1 whatever the clock's delta.
		if (values instanceof Sequence)
			step = 1;
	}

	@Override
	public void integrate(NSScope scope) {
		// The component is processed once per step, at K0.
		if (clock.clockId.equals(done()))
			values.setValue(clock, values.process(clock, scope), scope);
		// On a clock of several stages the scope swaps at each one, so the value of the stage's
		// time is put in both buffers: the old one until the last stage, then the new one.
		if (clock.method.clockId != done())
			values.setCurrent(values.valueAt(clock.complete() ? clock.next : clock.last), scope);
	}

	@Override
	public Integrator$ClockId done() {
		return Integrator$ClockId.K0;
	}

}
