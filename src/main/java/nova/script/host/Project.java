package nova.script.host;

import java.util.HashMap;
import java.util.Map;

import nova.script.NSConsole;

import org.mozilla.javascript.NativeJavaObject;
import org.mozilla.javascript.ScriptableObject;

/**
 * The project of a script, "var P = new Project('P')": it keeps the schemas the script defines
 * with P.defineSchema(name, schema) and the layouts it defines with P.defineAux(name, aux).
 */
public class Project extends ScriptableObject {

	/** The project whose script is being loaded, if any. */
	public static Project loadingProject = null;

	public Map classRegistry = new HashMap();
	public Map auxRegistry = new HashMap();

	private String name;
	private NSConsole console;

	public Project() {
	}

	public Project(String name) {
		this.name = name;
		console = NSConsole.activeConsole;
		loadingProject = this;
	}

	public String getClassName() {
		return "Project";
	}

	/**
	 * The console that loads the script, or else the console of the script's global.
	 */
	public NSConsole getConsole() {
		if (console == null)
			console = (NSConsole) ScriptableObject.getProperty(getTopLevelScope(this), "console");
		return console;
	}

	public Object getSchema(String name) {
		return classRegistry.get(name);
	}

	/**
	 * Registers the schema under its name, here and in the script's __classreg__ map, where
	 * Generator.newInstance finds it.
	 */
	public Object jsFunction_defineSchema(String name, Object schema) {
		classRegistry.put(name, schema);
		NativeJavaObject registry = (NativeJavaObject) ScriptableObject.getProperty(getTopLevelScope(this), "__classreg__");
		((Map) registry.unwrap()).put(name, schema);
		return schema;
	}

	/**
	 * Keeps the diagram layout written with a schema.
	 */
	public Object jsFunction_defineAux(String name, Object aux) {
		auxRegistry.put(name, aux);
		return aux;
	}

	public String toString() {
		return String.format("[Project %s]", name);
	}
}
