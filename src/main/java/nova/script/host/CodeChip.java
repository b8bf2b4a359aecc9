/*
 * A script component whose value is an object of named pins, computed by a JavaScript function
 * made by a factory. setContent installs the factory, the input and extra pin names and the
 * getters; setInput compiles one script per input; initialize calls the factory to get the value
 * function and its init hook. Each read runs the input scripts in the instance scope, passes their
 * results to the value function and caches the result per clock through Cache, except while the
 * container is resetting. reset clears the cache and then runs the init hook.
 */
package nova.script.host;

import java.awt.Color;
import java.util.Map;
import java.util.Vector;

import nova.common.ColoredEntity;
import nova.script.Cache;
import nova.script.Cache$Cacheable;
import nova.script.Engine;
import nova.script.NSScope;
import nova.script.util.Special;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptableObject;

public class CodeChip extends NSComponent implements ColoredEntity, Cache$Cacheable, Special {
	public String exp = "0";
	public Map properties;
	public Color color;
	private Cache cache = new Cache(this);

	private String[] inputNames; //constructor arguments
	private String[] extraNames; //additional pins
	private Script[] scripts; //slot for constructor arguments
	/**
	 * Input names followed by extra names, so a pin index below inputNames.length is an input.
	 */
	private String[] pinNames;
	/**
	 * Only the first matching input is set and unknown names are ignored; scripts must already be
	 * allocated by setContent.
	 */
	public void setInput(String k, String script){
		for(int i = 0; i < inputNames.length; i++){
			if(inputNames[i].equals(k)){scripts[i] = Engine.compile(script); break;}
		}
	}

	private String[] staticNames = null;
	public boolean isStatic(){return staticNames != null;}
	private NativeFunction factory;
	private NativeFunction valueFunction;
	private NativeFunction initFunction;

	/**
	 * The factory is parented to staticScope, which holds Super, so its body resolves names there.
	 * It receives (staticScope, instanceScope, container) and returns the value function, whose
	 * init property becomes the reset hook.
	 */
	public void initialize(Context cx, NSScope staticScope, NSScope instanceScope,  Capsule container){
		factory.setParentScope(staticScope);
		ScriptableObject.putProperty(staticScope, "Super", instanceScope);
		valueFunction = (NativeFunction) factory.call(cx, staticScope, container, new Object[]{staticScope, instanceScope, container});
		initFunction = (NativeFunction) valueFunction.get("init");
	}
	
	private static NativeFunction newCodeChipFn = (NativeFunction) Engine.evalGlobal("newCodeChip");
	public static CodeChip newCodeChip(String source){
		return (CodeChip) newCodeChipFn.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, new Object[]{source});
	}
	
	public CodeChip(){};
	public CodeChip(String source){
		super(source);
	}
	
	/**
	 * The cache is cleared before init runs, so the next read recomputes rather than returning a
	 * value from the previous run.
	 */
	public boolean reset(Clock clock, NSScope scope){
		super.reset(clock);
		cache.reset();
		jsFunction_reset();
		return true;
	}

	
	public String getClassName(){return "CodeChip";}
	
	public Object value(Object... pinName){
		Object value = (((Capsule) container).resetting ? cacheValue(clock, container.getScope()):cache.getValue(clock, container.getScope())); //bypass cache during reset
		// Returns the pin named by the first argument from the computed object.
		return ((ScriptableObject)value).get((String)pinName[0]);
	}
	
	public void visitIfNecessary(Double lastVisit){
		if (cache.lastVisit() == lastVisit) return;
		cache.getValue(clock, container.getScope());
	}
	
	//cache data
	public Object cacheValue(Object t, Object... obj){
		Object[] values = new Object[scripts.length];
		int i = 0;
		NSScope instanceScope = (NSScope) obj[0];
		for (Script s: scripts) {
			// i here is the index of the missing input.
			if(s == null) throw new RuntimeException(String.format("Codechip %s missing input at pin %d", getName(), i));
			values[i++] = s.exec(Context.getCurrentContext(), instanceScope);
		}
		return (ScriptableObject) valueFunction.call(Context.getCurrentContext(), instanceScope, this.getContainer(), values);
	}

	public Object getValue(double time, int k){
		// Indexes beyond the input and extra names yield null.
		if(k < pinNames.length) return value(pinNames[k]); else return null;
	}
	public Object getValue(double time){return null;}

	
	
////Color interface for displays
	public Color getColor() {
		return color;
	}
	public void setColor(Color color) { this.color = color; }
	
	/**
	 * Reads content[0] as the factory, [1] as input names, [3] as a static name Vector or null,
	 * [4] as the extra name Vector, [5] as the argument for buildGetters and [6] as exp. scripts
	 * is reallocated here, so earlier setInput calls are discarded.
	 */
	public void setContent(Object[] content){
		factory = (NativeFunction) content[0];
		inputNames = (String[]) content[1];//names for constructor arguments
		if(content[3]!=null) staticNames = (String[]) ((Vector)content[3]).toArray(new String[0]);
		scripts = new Script[inputNames.length];
		extraNames = (String[]) ((Vector) content[4]).toArray(new String[0]);
		exp = (String) content[6];
		pinNames = new String[inputNames.length + extraNames.length];
		for(int i = 0; i < inputNames.length; i++){
			pinNames[i] = inputNames[i];
		}
		for(int i = 0; i < extraNames.length; i++){
			pinNames[i+inputNames.length] = extraNames[i];
		}
		Context cx = Context.enter();
		try {
			// Exit is in finally so the context is released even if buildGetters throws.
			buildGettersFn.call(cx, Engine.globalScope, this, new Object[]{this, content[5]});
		} finally {
			Context.exit();
		}
	}
	
	public Double currentValue(){return 0.;}
		
////// Script interface code chip:	
	public Object jsFunction___value__(Object pinName){
		String name = (String) Context.jsToJava(pinName, String.class);
		return value(name);
	}
		
	public Object jsGet_exp(){return exp;}
	
	public void jsFunction_reset(){
		if(initFunction != null)
			initFunction.call(Context.getCurrentContext(), getContainer().getScope(), getContainer(), new Object[]{});
	}

////// Display interface for gauge
	// multi-valued
	public String info(String index) {
		// The label "index.name" is left-aligned in 17 + index length columns; for index "2" that
		// is 18 columns. Doubles get four decimals, Integers seven digits, and other values plain
		// text without a trailing newline.
		String label = index + "." + name;
		int labelFormat = 17 + index.length();
		Object v = value();
		if(v instanceof Double) return String.format("%-"+labelFormat+"s %12.4f\n", label, v);
		if(v instanceof Integer) return String.format("%-"+labelFormat+"s %7d\n", label, v);
		return String.format("%-"+labelFormat+"s %12s", label, v.toString());
	}
	private static NativeFunction buildGettersFn = (NativeFunction) Engine.evalGlobal("buildGetters");

	public int getPinType(int pin){ return 0;}

}
