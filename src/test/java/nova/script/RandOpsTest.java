package nova.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

import nova.script.host.Clock;
import nova.script.host.Integrator$ClockId;

/** Random draws repeat through the stages of one time step and are new at the next step. */
class RandOpsTest {

	@Test
	void drawsAreStableWithinAStepAndFreshAtTheNext() {
		Clock clock = new Clock();
		RandOps random = new RandOps(clock);
		Object owner = "capsule", other = "agent";
		clock.last = 0.0;
		clock.clockId = Integrator$ClockId.K0;
		Object first = random.uniform(owner, 0.0, 1.0);
		Object second = random.normal(owner, 0.0, 1.0);
		Object others = random.uniform(other, 0.0, 1.0);
		assertNotEquals(first, second);

		// the next stage of the same step replays each owner's draws in order
		clock.clockId = Integrator$ClockId.K1;
		assertEquals(first, random.uniform(owner, 0.0, 1.0));
		assertEquals(second, random.normal(owner, 0.0, 1.0));
		assertEquals(others, random.uniform(other, 0.0, 1.0));

		clock.last = 1.0;
		clock.clockId = Integrator$ClockId.K0;
		assertNotEquals(first, random.uniform(owner, 0.0, 1.0));

		// a seeded sequence starts over after a reset
		random.clear();
		Object seeded = random.binomial(owner, 10, 0.5, 7.0);
		random.reset(null);
		random.clear();
		assertEquals(seeded, random.binomial(owner, 10, 0.5, 7.0));
	}
}
