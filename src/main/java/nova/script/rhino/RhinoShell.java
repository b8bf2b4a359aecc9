package nova.script.rhino;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.Primops;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptableObject;

/**
 * The read-eval-print loop of the script console. It makes the global of the scripts, reads the
 * runtime library and the host classes into it, then evaluates the lines typed on its input and
 * prints their results and errors on its output.
 */
public class RhinoShell {

	/** The shell whose output receives pushError; the console makes a new one on every clear. */
	private static RhinoShell active;

	/** Optimization level of every context: 9 compiles scripts (Speed), -1 interprets them (Memory). */
	private static volatile int optimization = -1;
	private static boolean factoryInstalled = false;

	private final Global global;
	private final InputStream in;
	private final PrintStream out;
	private final boolean debug;
	private final NSConsole console;

	/**
	 * @param timing 0 compiles scripts, 1 interprets them
	 */
	public RhinoShell(InputStream in, PrintStream out, boolean debug, int timing, NSConsole console) {
		this.in = in;
		this.out = out;
		this.debug = debug;
		this.console = console;
		useOptimization(timing == 0 ? 9 : -1);
		Context cx = Context.enter();
		try {
			global = new Global(cx);
			global.setIn(in);
			global.setOut(out);
			global.setErr(out);
			Engine.setGlobalScope(global);
			ScriptableObject.putProperty(global, "console", console);
		} finally {
			Context.exit();
		}
		active = this;
	}

	/**
	 * The factory of all contexts is installed once per JVM; later shells only change its level.
	 */
	private static synchronized void useOptimization(int level) {
		optimization = level;
		if (!factoryInstalled) {
			ContextFactory.initGlobal(new ContextFactory() {
				protected void onContextCreated(Context cx) {
					cx.setOptimizationLevel(optimization);
					super.onContextCreated(cx);
				}
			});
			factoryInstalled = true;
		}
	}

	public Global getGlobal() {
		return global;
	}

	/**
	 * Reads the scripts in order, then defines the host classes and the console's primops.
	 */
	public void readFiles(URL[] urls) {
		Context cx = Context.enter();
		try {
			for (URL url : urls) {
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					cx.evaluateReader(global, reader, url.toString(), 1, null);
				}
			}
			global.defineHostClasses();
			Primops primops = (Primops) cx.newObject(global, "Primops");
			ScriptableObject.putProperty(global, "primops", primops);
			console.setPrimops(primops);
			console.setResetting(false);
		} catch (IOException | ReflectiveOperationException | RhinoException e) {
			report(e);
		} finally {
			Context.exit();
		}
	}

	/**
	 * Evaluates the lines of the input, each statement once it is complete, until the input ends.
	 */
	public void launch() {
		Context cx = Context.enter();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			StringBuilder source = new StringBuilder();
			int lineNo = 0, first = 1;
			String line;
			while ((line = reader.readLine()) != null) {
				if (source.length() == 0)
					first = lineNo + 1;
				lineNo++;
				source.append(line).append('\n');
				if (!cx.stringIsCompilableUnit(source.toString()))
					continue;
				try {
					Object result = cx.evaluateString(global, source.toString(), "<stdin>", first, null);
					if (result != Context.getUndefinedValue())
						print(Context.toString(result));
				} catch (RuntimeException e) {
					report(e);
				}
				source.setLength(0);
			}
		} catch (IOException e) {
			// the console closed the input
		} finally {
			Context.exit();
		}
	}

	/**
	 * Evaluates a script given by the console, e.g. a loaded program or a button's command.
	 */
	public void readScript(String script) {
		Context cx = Context.enter();
		try {
			cx.evaluateString(global, script, "<script>", 1, null);
		} catch (RuntimeException e) {
			report(e);
		} finally {
			Context.exit();
		}
	}

	private void report(Exception e) {
		print(e instanceof RhinoException ? e.getMessage() : e.toString());
		if (debug && e instanceof RhinoException)
			print(((RhinoException) e).getScriptStackTrace());
	}

	private void print(String text) {
		out.println(text);
		out.flush();
	}

	/**
	 * Prints an error of a simulation on the output of the active shell.
	 */
	public static void pushError(String message) {
		if (active != null)
			active.print(message);
	}
}
