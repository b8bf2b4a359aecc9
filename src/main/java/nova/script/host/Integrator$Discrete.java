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
		// The component is processed once per step, at K0; calls at other stages do nothing.
		if (clock.clockId.equals(done()))
			values.setValue(clock, values.process(clock, scope), scope);
	}

	@Override
	public Integrator$ClockId done() {
		return Integrator$ClockId.K0;
	}

}
