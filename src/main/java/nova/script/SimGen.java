package nova.script;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import nova.script.host.AgentVector;
import nova.script.host.Capsule;
import nova.script.host.CellMatrix;
import nova.script.host.CellNetwork;
import nova.script.host.CodeChip;
import nova.script.host.Command;
import nova.script.host.Flow;
import nova.script.host.Project;
import nova.script.host.Sequence;
import nova.script.host.SimWorld;
import nova.script.host.Simulator;
import nova.script.host.Simulator$SimType;
import nova.script.host.Stock;
import nova.script.host.Term;
import nova.script.host.Variable;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeFunction;

/**
 * Generator of simulators: builds capsules, agent vectors, cell matrices, cell networks and sim
 * worlds from a schema defined with Project.defineSchema, and keeps the code their components
 * compile so that every instance of the schema shares it.
 */
public class SimGen extends Generator {

	/**
	 * One dynamics line "a.b.c = expression": the path to a component, the property it sets and
	 * the expression text.
	 */
	public static class EqnStruct {
		/**
		 * Properties named at the end of a path. The tags (Simulator.tags) stay on the path until
		 * transform moves them.
		 */
		static final Set properties = new HashSet(Arrays.asList(
				"initial", "history", "verbose", "input", "output", "next", "prime"));

		public Vector path = new Vector();
		/** Empty when the line sets the component's own expression. */
		public String property = "";
		public String value;

		public EqnStruct(String eqn) {
			int at = eqn.indexOf('=');
			value = eqn.substring(at + 1).trim();
			path.addAll(Arrays.asList(splitOn(eqn.substring(0, at), "\\Q.\\E")));
			if (path.size() > 1 && properties.contains(path.lastElement()))
				property = (String) path.remove(path.size() - 1);
		}

		/**
		 * The last segment of the path, which may name a property.
		 */
		public String propCandidate() {
			return (String) path.lastElement();
		}

		/**
		 * Moves the last path segment into the property.
		 */
		public void transform() {
			property = (String) path.remove(path.size() - 1);
		}
	}

	/**
	 * The pieces of s between matches of regex, trimmed.
	 */
	public static String[] splitOn(String s, String regex) {
		String[] pieces = s.split(regex);
		for (int i = 0; i < pieces.length; i++)
			pieces[i] = pieces[i].trim();
		return pieces;
	}

	/** The schema, or null when the source is a function choosing one per instance. */
	private Map recipe;
	private NativeFunction chooser;
	private Simulator$SimType specifies;
	/** The schema name; capsules report it as their type. */
	private String type;
	private Project project;
	/** Generators of the cells and agents an aggregate is made of, and those a chooser picked. */
	private SimGen cellGen, agentGen;
	private Map chosen = new HashMap();

	private Map compToCode = new HashMap();
	private Map compToInitial = new HashMap();
	private Map propToCode = new HashMap();

	public SimGen() {
	}

	/**
	 * @param source a schema, the name of one, or a function of the instance position that returns
	 *            either
	 */
	public SimGen(Object source, Project proj) {
		project = (proj != null) ? proj : Project.loadingProject;
		source = NSUtil.undefToNull(source);
		if (source instanceof NativeFunction) {
			chooser = (NativeFunction) source;
			return;
		}
		if (source instanceof String)
			type = (String) source;
		setRecipe((Map) NSUtil.toScenario(source, project));
	}

	public SimGen(Map recipe, String instanceName, Project proj) {
		project = (proj != null) ? proj : Project.loadingProject;
		type = instanceName;
		setRecipe(recipe);
	}

	private void setRecipe(Map recipe) {
		this.recipe = recipe;
		specifies = Simulator$SimType.valueOf(((String) recipe.get("specifies")).toUpperCase());
		if (recipe.get("cell") != null)
			cellGen = new SimGen(recipe.get("cell"), project);
		if (recipe.get("agent") != null)
			agentGen = new SimGen(recipe.get("agent"), project);
	}

	public String getClassName() {
		return "SimGen";
	}

	public Simulator newInstance(String name) {
		if (chooser != null)
			return choose(NSUtil.toScenario(call(chooser, new Object[0]), project)).newInstance(name);
		Context.enter();
		try {
			Map dimension = (Map) recipe.get("dimension");
			Object rows = (dimension == null) ? null : dimension.get("rows");
			Object cols = (dimension == null) ? null : dimension.get("cols");
			NSConsole console = (project == null) ? null : project.getConsole();
			switch (specifies) {
			case AGENTVECTOR:
				return (Simulator) call(AgentVector.newAgentVectorFunc, new Object[] { name, agentGen, rows, cols,
						recipe.get("count"), this, console });
			case CELLMATRIX:
				return (Simulator) call(CellMatrix.newCellMatrixFunction, new Object[] { name, cellGen, rows, cols,
						this, console });
			case CELLNETWORK:
				return (Simulator) call(CellNetwork.newCellNetworkFn, new Object[] { name, cellGen,
						recipe.get("connector"), recipe.get("count"), this, console });
			case SIMWORLD:
				return (Simulator) call(SimWorld.newSimWorldFunction, new Object[] { name, cellGen, agentGen, rows,
						cols, recipe.get("count"), this, console });
			default:
				return newCapsule(name, console);
			}
		} finally {
			Context.exit();
		}
	}

	/**
	 * A grid cell at (row, col).
	 */
	public Simulator newInstance(String name, int row, int col) {
		SimGen gen = (chooser == null) ? this : choose(NSUtil.toScenario(chooser, row, col, project));
		Simulator sim = gen.newInstance(name);
		sim.myRow = row;
		sim.myCol = col;
		return sim;
	}

	/**
	 * The network cell with the given id.
	 */
	public Simulator newInstance(String name, int id) {
		SimGen gen = (chooser == null) ? this : choose(NSUtil.toScenario(chooser, id, project));
		Simulator sim = gen.newInstance(name);
		sim.cellId = id;
		return sim;
	}

	private SimGen choose(Object schema) {
		SimGen gen = (SimGen) chosen.get(schema);
		if (gen == null) {
			gen = new SimGen(schema, project);
			chosen.put(schema, gen);
		}
		return gen;
	}

	private static Object call(Function f, Object[] args) {
		return f.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, args);
	}

	private Capsule newCapsule(String name, NSConsole console) {
		Vector components = new Vector();
		Map byName = new LinkedHashMap();
		for (String n : NSUtil.listify(recipe.get("stocks")))
			byName.put(n, Stock.newStock(n));
		for (String n : NSUtil.listify(recipe.get("variables")))
			byName.put(n, Variable.newVariable(n));
		for (String n : NSUtil.listify(recipe.get("sequences")))
			byName.put(n, Sequence.newSequence(n));
		for (String n : NSUtil.listify(recipe.get("commands")))
			byName.put(n, Command.newCommand(n));
		for (String n : NSUtil.listify(recipe.get("flows")))
			byName.put(n, Flow.newFlow(n));
		for (String n : NSUtil.listify(recipe.get("terms")))
			byName.put(n, Term.newTerm(n));
		components.addAll(byName.values());

		Map methods = methods((Map) recipe.get("methods"));
		for (String n : NSUtil.listify(recipe.get("codechips"))) {
			CodeChip chip = CodeChip.newCodeChip(n);
			chip.setContent((Object[]) methods.get(methods.containsKey(n) ? n : n.replaceFirst("_\\d+$", "")));
			components.add(chip);
		}

		Map chips = (Map) recipe.get("chips");
		if (chips != null)
			for (Object k : chips.keySet()) {
				Object chip = chips.get(k);
				Map clock = (chip instanceof Map) ? (Map) chip : null;
				Simulator sub = (Simulator) Generator.newObjectInstance((String) k,
						(clock == null) ? chip : clock.get("schema"), project);
				if (clock != null && Boolean.TRUE.equals(clock.get("clocked")))
					((Capsule) sub).setClocked(NSUtil.toDouble(clock.get("bot")), NSUtil.toDouble(clock.get("top")),
							NSUtil.toDouble(clock.get("delta")), (String) clock.get("method"));
				components.add(sub);
			}

		Map displays = instances((Map) recipe.get("displays"));
		displays.putAll(instances((Map) recipe.get("plugins")));

		Capsule capsule = (Capsule) call(Capsule.newCapsuleFunction, new Object[] { name, components,
				recipe.get("properties"), methods, displays, instances((Map) recipe.get("controls")),
				pins(recipe.get("inpins"), byName), pins(recipe.get("outpins"), byName),
				(type == null) ? name : type, this, console });

		Vector eqns = new Vector();
		for (String line : NSUtil.listify(recipe.get("dynamics")))
			eqns.add(new EqnStruct(line));
		for (Object line : NSUtil.objToEqns((Map) recipe.get("settings")))
			eqns.add(new EqnStruct((String) line));
		capsule.doDynamics(eqns);
		return capsule;
	}

	private static Term[] pins(Object names, Map byName) {
		String[] list = NSUtil.listify(names);
		Term[] pins = new Term[list.length];
		for (int i = 0; i < list.length; i++)
			pins[i] = (Term) byName.get(list[i]);
		return pins;
	}

	/**
	 * Instances of the displays, controls or plugins named by schema in a map of name to schema.
	 */
	private Map instances(Map schemas) {
		Map made = new HashMap();
		if (schemas != null)
			for (Object k : schemas.keySet())
				made.put(k, Generator.newObjectInstance((String) k, schemas.get(k), project));
		return made;
	}

	private static Function methodFactory;

	/**
	 * The methods of a schema as the capsule reads them: per name an array whose first element is
	 * a factory of the method. Code models (Dynamic, Static) keep their whole layout; a plain
	 * function gets a factory that returns it (from a property, as the capsule re-parents it).
	 */
	private Map methods(Map specs) {
		Map methods = new HashMap();
		if (specs == null)
			return methods;
		Context cx = Context.enter();
		try {
			for (Object k : specs.keySet()) {
				Object spec = specs.get(k);
				if (spec instanceof List) {
					List model = (List) spec;
					methods.put(k, new Object[] { model.get(0), NSUtil.listify(model.get(1)), model.get(2),
							(model.get(3) == null) ? null : new Vector(Arrays.asList(NSUtil.listify(model.get(3)))),
							new Vector(Arrays.asList(NSUtil.listify(model.get(4)))), model.get(5),
							Context.toString(model.get(6)) });
				} else {
					if (methodFactory == null)
						methodFactory = cx.compileFunction(Engine.globalScope,
								"function(f){var factory = function(){return arguments.callee.method;}; factory.method = f; return factory;}", "<SimGen>", 1, null);
					methods.put(k, new Object[] { methodFactory.call(cx, Engine.globalScope, Engine.globalScope,
							new Object[] { spec }) });
				}
			}
		} finally {
			Context.exit();
		}
		return methods;
	}

	private static List key(String compName, String type, String funcName) {
		return Arrays.asList(compName, type, funcName);
	}

	public void clearCodeRegs() {
		compToCode.clear();
		compToInitial.clear();
		propToCode.clear();
	}

	public void putCompToCode(String compName, String type, String funcName, org.mozilla.javascript.Script code) {
		compToCode.put(key(compName, type, funcName), code);
	}

	public org.mozilla.javascript.Script getCompToCode(String compName, String type, String funcName) {
		return (org.mozilla.javascript.Script) compToCode.get(key(compName, type, funcName));
	}

	public void putCompToInitial(String compName, String type, String funcName, org.mozilla.javascript.Script code) {
		compToInitial.put(key(compName, type, funcName), code);
	}

	public org.mozilla.javascript.Script getCompToInitial(String compName, String type, String funcName) {
		return (org.mozilla.javascript.Script) compToInitial.get(key(compName, type, funcName));
	}

	public Object getPropToCode(String compName, String type, String funcName) {
		return propToCode.get(key(compName, type, funcName));
	}

	public void putPropToCode(String compName, String type, String funcName, Object value) {
		propToCode.put(key(compName, type, funcName), value);
	}
}
