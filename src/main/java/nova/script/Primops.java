/*
 * Supplies the script engine's top-level helpers. It keeps static tables of property and function
 * names, which getNames merges with names reflected from this class's methods ending in "_". A
 * clock is selected by push before a scope runs and restored by pop afterwards, using a stack that
 * the main clock never enters; the time and wave functions read whichever clock is current. Each
 * jsFunction_ or jsStaticFunction_ method converts its script arguments with Context.jsToJava and
 * delegates to the matching method ending in "_". The random helpers share one Random, so SEED_
 * makes RANDOM, NORMAL, UNIFORM, BINOMIAL and POISSON repeatable together.
 */
package nova.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

import javax.swing.JOptionPane;

import nova.script.host.Clock;
import nova.script.host.Iterable$State;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * Container for top-level (AKA "global") property methods.
 */
@SuppressWarnings("serial")
public class Primops extends ScriptableObject
{
	static
	{
		propertyNames = new String[]
		{ "birth",
				"length",
				"myId",
				"cols",
			    "coords",
				"rows",
				"Self",
				"Super",
				};
		// These names come first in the getNames result, ahead of the names derived by reflection.
		functionNames = new String[]
		{
				"COUNT","TOTAL", "DERIVN",
				"CELL","CELLS","CELL_VALUE",
				"CREATE","KILL","MOVE","SET_HEADING",
				"AGENT","AGENTS","AGENT_VALUE","MYCELL","MYAGENTS","AGENTS_AT",
				"CELL_COORDS","LOCATION",
				"LOAD", "LOADLIB",
				"MYAGENT_COUNT","AGENT_COUNT",
				"CSVTOMAT",
				};
	}

	public static String[] functionNames;
	public static String[] propertyNames;

	public static String[] getPropNames()
	{
		return propertyNames;
	}

	/**
	 * Names on the static list above plus all methods of this class ending
	 * in "_" that aren't jsFunction or jsStaticFunction glue.
	 */
	public static String[] getNames()
	{
		Method[] methods = Primops.class.getMethods();
		Vector<String> names = new Vector<String>();
		names.addAll(Arrays.asList(functionNames));
		for (Method method : methods)
		{
			String name = method.getName();
			// The glue methods also end in "_", so they are skipped here first. Without this
			// check, jsFunction_TIME_ would add "jsFunction_TIME" next to "TIME".
			if (name.startsWith("jsStaticFunction") ||
					name.startsWith("jsFunction"))
				;
			else if (name.endsWith("_"))
				names.add(name.substring(0, name.length() - 1));
		}
		// Passing a zero-length array makes toArray allocate a String array of the right size.
		String[] array = new String[0];
		return names.toArray(array);
	}

	public String getClassName()
	{
		return "Primops";
	}

	public Object getDefaultValue(Class hint)
	{
		return toString();
	}

	public void jsConstructor()
	{
	}

	// scope operation

	public Stack clockStack = new Stack();

	/**
	 * Reset top-level clock state.
	 */
	public void reset()
	{
		clockStack.clear();
		currentClock = null;
	}

	/**
	 * Perform before scope execution, to set clock.
	 */
	public void push(Clock clock)
	{
		// A clock other than the main one saves a non-null current clock first. Example: with main
		// current, push(A) stacks main, and the next pop restores it. push(main) saves nothing, so
		// a clock that was current then is not restored later.
		if (clock != mainClock)
			if (currentClock != null)
				clockStack.push(currentClock);
		currentClock = clock;
	}

	/**
	 * Perform after scope execution, to restore clock.
	 */
	public void pop()
	{
		// While the main clock is current, pop leaves everything unchanged.
		if (currentClock == mainClock)
			return;
		if (clockStack.empty())
			currentClock = null;
		else
			currentClock = (Clock) clockStack.pop();
	}

	private Clock mainClock = null;
	private Clock currentClock = null;

	// service methods here

	public Double TIME_()
	{
		// The int 0 is promoted to double by the conditional, so a null clock yields 0.0.
		return currentClock == null ? 0 : currentClock.current;
	}

	public Double DT_()
	{
		return currentClock == null ? 0 : currentClock.delta;
	}

	public Double SIMSTART_()
	{
		return currentClock == null ? 0 : currentClock.low;
	}

	public Double SIMEND_()
	{
		return currentClock == null ? 0 : currentClock.high;
	}

	public String SIMMETHOD_()
	{
		return currentClock == null ? "" : currentClock.method.toString();
	}

	public Object STEP_(Object value, Double start)
	{
		// The comparison is strict, so at exactly the start time the result is still 0.0.
		return currentClock.current > start ? value : 0.0;
	}

	/**
	 * Current distance between two points.
	 */
	public static Double DISTANCE_(Double x1, Double y1, Double x2, Double y2)
	{
		// Euclidean distance; (0,0) to (3,4) gives 5.0.
		return Math.sqrt(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2));
	}

	public static Double SIN_(Double x)
	{
		return Math.sin(x);
	}

	public static Double COS_(Double x)
	{
		return Math.cos(x);
	}

	public Random random = new Random();

	public Double RANDOM_()
	{
		return random.nextDouble();
	}

	public Double NORMAL_(Double mean, Double stdDev)
	{
		return mean + stdDev * random.nextGaussian();
	}

	public void SEED_(Double seed)
	{
		random.setSeed(seed.longValue());
	}

	public Double COSWAVE_(Double amplitude, Double period)
	{
		// The period is in clock time units. Amplitude 2, period 4 and current time 2 give
		// 2·cos(π) = -2.
		return amplitude * Math.cos(2 * Math.PI * currentClock.current / period);
	}

	public Double SINWAVE_(Double amplitude, Double period)
	{
		return amplitude * Math.sin(2 * Math.PI * currentClock.current / period);
	}

	public Object DELAY_(Object state, Double start, Double init)
	{
		// Before start the initial value is returned. After that, the state is asked for its value
		// at the time elapsed since start.
		return currentClock.current < start ? init : ((Iterable$State) state).valueAt(currentClock.current - start);
	}

	public Object PULSE_(Double height, Double start, Double frequency)
	{
		// Fires from start on, when the elapsed time is an exact multiple of frequency. Start 1,
		// frequency 2 and current 5 give height.
		return currentClock.current >= start && (currentClock.current - start) % frequency == 0 ? height : 0;
	}

	public String READFILE_(String fileName, NSConsole console)
	{
		try
		{
			// Concatenate path to handle package scripts.
			String dir = console.getBaseDir();
			// A path starting with "/" is used as is; any other path is resolved against the
			// console's base directory.
			BufferedReader reader = fileName.startsWith("/") ? new BufferedReader(new FileReader(new File(fileName))) : new BufferedReader(new FileReader(new File(dir, fileName)));
			try
			{
				StringBuffer s = new StringBuffer();
				String buffer;
				// Each line gets "\n" appended, so the line ends are normalised and a non-empty
				// result ends with a newline.
				while ((buffer = reader.readLine()) != null)
					s.append(buffer + "\n");
				return s.toString();
			} finally
			{
				reader.close();
			}
		} catch (Exception e)
		{
			// Any failure, such as a missing file, reaches the script as a runtime error carrying
			// the exception message.
			throw Context.reportRuntimeError(e.getMessage());
		}
	}

	public void ALERT_(String message, NSConsole console)
	{
		// Shows a modal information dialog owned by the console's frame.
		javax.swing.JOptionPane.showMessageDialog(console.getFrame(), message, "Alert", javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}

	// service method glue.
	public Double jsFunction_TIME_()
	{
		return TIME_();
	}

	public Double jsFunction_DT_()
	{
		return DT_();
	}

	public Double jsFunction_SIMSTART_()
	{
		return SIMSTART_();
	}

	public Double jsFunction_SIMEND_()
	{
		return SIMEND_();
	}

	public String jsFunction_SIMMETHOD_()
	{
		return SIMMETHOD_();
	}

	public Object jsFunction_STEP_(Object value, Object start)
	{
		return STEP_(value, (Double) Context.jsToJava(start, Double.class));
	}

	public static Double jsStaticFunction_DISTANCE_(Object x1, Object y1, Object x2, Object y2)
	{
		return DISTANCE_((Double) Context.jsToJava(x1, Double.class), (Double) Context.jsToJava(y1, Double.class), (Double) Context.jsToJava(x2, Double.class), (Double) Context.jsToJava(y2, Double.class));
	}

	public static Double jsStaticFunction_SIN_(Object x)
	{
		return SIN_((Double) Context.jsToJava(x, Double.class));
	}

	public static Double jsStaticFunction_COS_(Object x)
	{
		return COS_((Double) Context.jsToJava(x, Double.class));
	}

	public Double jsFunction_COSWAVE_(Object amplitude, Object period)
	{
		return COSWAVE_((Double) Context.jsToJava(amplitude, Double.class), (Double) Context.jsToJava(period, Double.class));
	}

	public Double jsFunction_SINWAVE_(Object amplitude, Object period)
	{
		return SINWAVE_((Double) Context.jsToJava(amplitude, Double.class), (Double) Context.jsToJava(period, Double.class));
	}

	public Object jsFunction_DELAY_(Object state, Object start, Object init)
	{
		Double start_ = (Double) Context.jsToJava(start, Double.class);
		Double init_;
		try
		{
			// An init value that cannot be converted to a number falls back to 0.0 instead of
			// failing the call.
			init_ = (Double) Context.jsToJava(init, Double.class);
		} catch (Exception e)
		{
			init_ = 0.0;
		}
		return DELAY_(state, start_, init_);
	}

	public Object jsFunction_PULSE_(Object height, Object start, Object frequency)
	{
		return PULSE_((Double) Context.jsToJava(height, Double.class), (Double) Context.jsToJava(start, Double.class), (Double) Context.jsToJava(frequency, Double.class));
	}

	public Double jsFunction_NORMAL_(Object mean, Object stdDev)
	{
		return NORMAL_((Double) Context.jsToJava(mean, Double.class), (Double) Context.jsToJava(stdDev, Double.class));
	}

	public Double jsFunction_RANDOM_()
	{
		return RANDOM_();
	}

	public void jsFunction_SEED_(Object seed)
	{
		SEED_((Double) Context.jsToJava(seed, Double.class));
	}

	public Double jsFunction_UNIFORM_(Object low, Object high)
	{
		Double low_ = (Double) Context.jsToJava(low, Double.class);
		Double high_ = (Double) Context.jsToJava(high, Double.class);
		// The result lies in [low, high); low 2, high 6 and a draw of 0.5 give 4.0.
		return low_ + RANDOM_() * (high_ - low_);
	}

	public Double jsFunction_BINOMIAL_(Object count, Object prob)
	{
		Integer count_ = (Integer) Context.jsToJava(count, Integer.class);
		Double prob_ = (Double) Context.jsToJava(prob, Double.class);
		int n = 0;
		// Counts successes over count independent trials; a count of zero or less returns 0.0.
		for (int i = 0; i < count_; i++)
			if (RANDOM_() < prob_)
				n++;
		return new Double(n);
	}

	public Double jsFunction_POISSON_(Object mean)
	{
		// Draws uniforms and multiplies them until the product reaches e^-mean or lower. The count
		// of draws minus one is the sample. Mean 0 gives L = 1, so the first draw ends the loop
		// and the result is 0.0.
		Double L = Math.exp(-(Double) Context.jsToJava(mean, Double.class));
		int n = 0;
		double p = 1;
		do
		{
			n++;
			p = p * RANDOM_();
		} while (p > L);
		return new Double(n - 1);
	}

	public String jsFunction_READFILE_(Object fileName, Object console)
	{
		return READFILE_((String) Context.jsToJava(fileName, String.class), (NSConsole) Context.jsToJava(console, NSConsole.class));
	}

	public void jsFunction_ALERT_(Object message, Object console)
	{
		ALERT_((String) Context.jsToJava(message, String.class), (NSConsole) Context.jsToJava(console, NSConsole.class));
	}

	public Clock getMainClock()
	{
		return mainClock;
	}

	public void setMainClock(Clock mainClock)
	{
		this.mainClock = mainClock;
	}

	public Clock getClock()
	{
		// When no scope clock has been pushed, the main clock stands in.
		return currentClock == null ? mainClock : currentClock;
	}
}
