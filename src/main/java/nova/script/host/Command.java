/*
 * Holds a script expression, compiles it on reset when no compiled form exists, and runs it in a
 * given scope. setChanger wraps new code in a function call and discards the compiled form, so the
 * next reset recompiles.
 */
package nova.script.host;

import nova.script.Engine;
import nova.script.NSScope;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.Script;

public class Command extends NSComponent {
	public String exp = "0";
	private Script script;
	
	private static NativeFunction newCommandFn = (NativeFunction) Engine.evalGlobal("newCommand");
	public static Command newCommand(String source){
		return (Command) newCommandFn.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, new Object[]{source});
	}
	
	public Command(){};
	public Command(String source){
		super(source);
	}
	
	public boolean reset(Clock clock, NSScope scope){
		super.reset(clock);
		if(script == null) script = getCode(exp);
		return true;
	}
	
	public Double currentValue(){return 0.;}
	public String getClassName(){return "Command";}

	/**
	 * reset must have run since the last setChanger, otherwise script is null.
	 */
	public void exec(NSScope scope){
		script.exec(Context.getCurrentContext(), scope);
	}
		
	public Object jsGet_exp(){return exp;}

	//map changer function
	public void setChanger(String changer){
		// A changer "x=1" becomes "(function(){x=1})()".
		exp = String.format("(function(){%s})()", changer);
		script = null;
	}

}
