package nova.script;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.ToDoubleFunction;

import nova.script.host.Clock;
import nova.script.host.Integrator$ClockId;

/**
 * Random draws of a clock (UNIFORM, NORMAL, BINOMIAL and their seeded forms). Each owner's draws
 * of one time step are kept, so the re-evaluations of the step's integration stages (RK2, RK4)
 * see the same values in the same order; the next step draws afresh.
 */
public class RandOps {

	private final Clock clock;
	private Random random = new Random();
	/** Generators of the seeded draws, per owner and seed. */
	private Map seeded = new HashMap();

	/** The draws of each owner in the current step, and how many of them this stage has used. */
	private Map draws = new HashMap();
	private Map used = new HashMap();
	private Double step;
	private Integrator$ClockId stage;

	public RandOps(Clock clock) {
		this.clock = clock;
	}

	/**
	 * Restarts the unseeded draws from the given seed (a number), or from an arbitrary one when it
	 * is null, and restarts every seeded sequence.
	 */
	public void reset(Object seed) {
		random = (seed == null) ? new Random() : new Random(((Number) seed).longValue());
		seeded.clear();
	}

	/**
	 * Forgets the draws kept for the current step.
	 */
	public void clear() {
		draws.clear();
		used.clear();
		step = null;
		stage = null;
	}

	public Object uniform(Object owner, Double lo, Double hi) {
		return draw(owner, random, r -> lo + (hi - lo) * r.nextDouble());
	}

	public Object uniform(Object owner, Double lo, Double hi, Double seed) {
		return draw(owner, seeded(owner, seed), r -> lo + (hi - lo) * r.nextDouble());
	}

	public Object normal(Object owner, Double mean, Double deviation) {
		return draw(owner, random, r -> mean + deviation * r.nextGaussian());
	}

	public Object normal(Object owner, Double mean, Double deviation, Double seed) {
		return draw(owner, seeded(owner, seed), r -> mean + deviation * r.nextGaussian());
	}

	public Object binomial(Object owner, Integer trials, Double probability) {
		return draw(owner, random, r -> successes(r, trials, probability));
	}

	public Object binomial(Object owner, Integer trials, Double probability, Double seed) {
		return draw(owner, seeded(owner, seed), r -> successes(r, trials, probability));
	}

	private static double successes(Random r, int trials, double probability) {
		int n = 0;
		for (int i = 0; i < trials; i++)
			if (r.nextDouble() < probability)
				n++;
		return n;
	}

	private Random seeded(Object owner, Double seed) {
		List key = Arrays.asList(owner, seed);
		Random r = (Random) seeded.get(key);
		if (r == null) {
			r = new Random(seed.longValue());
			seeded.put(key, r);
		}
		return r;
	}

	/**
	 * The owner's next draw of this stage: a kept one while the stage replays the step, else a new
	 * one, which is kept.
	 */
	private synchronized Double draw(Object owner, Random source, ToDoubleFunction<Random> kind) {
		if (!clock.last.equals(step)) {
			draws.clear();
			used.clear();
			step = clock.last;
			stage = clock.clockId;
		} else if (clock.clockId != stage) {
			used.clear();
			stage = clock.clockId;
		}
		List made = (List) draws.get(owner);
		if (made == null) {
			made = new ArrayList();
			draws.put(owner, made);
		}
		int n = used.containsKey(owner) ? (Integer) used.get(owner) : 0;
		used.put(owner, n + 1);
		if (n < made.size())
			return (Double) made.get(n);
		Double value = kind.applyAsDouble(source);
		made.add(value);
		return value;
	}
}
