package nova.script.rhino;

import nova.script.Engine;
import nova.script.Generator;
import nova.script.NSScope;
import nova.script.Primops;
import nova.script.host.AgentVector;
import nova.script.host.AgentWrapper;
import nova.script.host.Capsule;
import nova.script.host.CellMatrix;
import nova.script.host.CellNetwork;
import nova.script.host.Clock;
import nova.script.host.CodeChip;
import nova.script.host.Command;
import nova.script.host.Flow;
import nova.script.host.Graph;
import nova.script.host.Project;
import nova.script.host.R;
import nova.script.host.Sequence;
import nova.script.host.SimWorld;
import nova.script.host.Slider;
import nova.script.host.Spinner;
import nova.script.host.Stock;
import nova.script.host.Table;
import nova.script.host.Term;
import nova.script.host.VPlugin;
import nova.script.host.Variable;
import nova.script.reflect.RunData;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

/**
 * The global object of the script console: Rhino's shell global (print, load, defineClass, ...)
 * that also holds the program's host classes.
 */
public class Global extends org.mozilla.javascript.tools.shell.Global {

	/**
	 * The classes scripts construct with "new". Their static initialisers look up the constructor
	 * functions of nova2.js, so they are defined after it is read.
	 */
	static final Class[] hostClasses = { Engine.class, NSScope.class, Primops.class, Generator.class,
			Clock.class, Project.class, Capsule.class, AgentVector.class, CellMatrix.class, CellNetwork.class,
			SimWorld.class, AgentWrapper.class, Stock.class, Flow.class, Term.class, Variable.class,
			Sequence.class, Command.class, CodeChip.class, Graph.class, Table.class, Slider.class,
			Spinner.class, VPlugin.class, R.class, RunData.class };

	public Global(Context cx) {
		super(cx);
	}

	void defineHostClasses() throws ReflectiveOperationException {
		for (Class hostClass : hostClasses)
			ScriptableObject.defineClass(this, hostClass);
	}
}
