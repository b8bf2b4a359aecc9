/*
 * Script-visible time series wrapping a TimeFunc that maps time keys to values. A RunData starts
 * empty, from a given TimeFunc, or from a file of comma-separated numbers keyed by the console
 * clock. put and addToMe change this series in place, while the arithmetic and map methods build a
 * new RunData through the script function newRunData in the global scope. By Rhino's naming rules,
 * jsFunction_ members appear to scripts as methods and jsGet_ members as read-only properties.
 */
package nova.script.reflect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.StringTokenizer;

import nova.script.Engine;
import nova.script.NSConsole;
import nova.script.store.TimeFunc;
import nova.script.util.NSUtil;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.ScriptableObject;

public class RunData extends ScriptableObject {

	private TimeFunc timeFunc;
	
	/**
	 * Resolved once, when the class is initialized, so the global scope must already evaluate
	 * newRunData to a NativeFunction by then or the cast fails.
	 */
	private static NativeFunction newRunDataFunc = (NativeFunction) Engine.evalGlobal("newRunData");		
			
	/*---------------------------RUN DATA CREATION-------------------------------*/
	
	public RunData () {
		super();
		timeFunc = new TimeFunc ();
	}
		
	public RunData(Object rd, Object cf) {
		// A missing or non-TimeFunc argument starts a fresh series; a TimeFunc is used as is and
		// so is shared with the caller.
		if (NSUtil.nullValue(rd) || !(rd instanceof TimeFunc))
			this.timeFunc = new TimeFunc();
		if (rd instanceof TimeFunc) 			
			this.timeFunc = (TimeFunc) rd;
		else if (rd instanceof String) {
			try {
				NSConsole NS = (NSConsole) Context.jsToJava(cf,NSConsole.class);
				String wd = NS.getBaseDir();
				csvToTimeFunc ((String) rd, wd, NS);
			}
			catch (Exception E) {
				throw Context.reportRuntimeError(E.getMessage());
			}
		}
	}
	
	/*-------------GENERIC OBJECT FUNCTIONS-----------------------------------*/
	
	public String getClassName() {
	    return "RunData";
	}
	
	/**
	 * The hint is ignored, so in scripts the object converts to its toString text, "[RunData <hex
	 * hash>]".
	 */
	public Object getDefaultValue (Class hint) {
		return this.toString();
	}
	
	public static RunData newRunData (TimeFunc tf) {
		// The global scope serves as both scope and this for the script call, and its result must
		// be a RunData.
		return (RunData) newRunDataFunc.call(Context.getCurrentContext(), Engine.globalScope, Engine.globalScope, new Object[]{tf});
	}

	/*------------JAVASCRIPT MEMBER FUNCTIONS-----------------------------------------*/
	
	public void jsFunction_put (Double key, Double val) {
		timeFunc.put(key, val);
	}
	
	public Object jsFunction_valueAt (Double key) {
		return timeFunc.get(key);
	}
	
	public Double[] getAllKeys () {
		return timeFunc.getAllKeys();
	}
	
	public void jsFunction_addToMe (Object rd) {
		if (rd instanceof RunData) 
			addToMe ((RunData)rd);
	}
	
	public Object jsFunction_add (Object rex) {
		if (rex instanceof RunData) 
			return add((RunData)rex);
		else {
			// A non-RunData operand goes through Context.toNumber, so a string "2" acts as 2 and a
			// non-numeric value becomes NaN.
			Double d = Context.toNumber(rex);
			return add(d);
		}
			
	}

	public Object jsFunction_subtract (Object rex) {
		if (rex instanceof RunData) 
			return subtract((RunData)rex);
		else {
			Double d = Context.toNumber(rex);
			return subtract(d);
		}
			
	}

	public Object jsFunction_divide (Object rex) {
		if (rex instanceof RunData) 
			return divide((RunData)rex);
		else {
			Double d = Context.toNumber(rex);
			return divide(d);
		}
			
	}
	
	public Object jsFunction_multiply (Object rex) {
		if (rex instanceof RunData) 
			return multiply((RunData)rex);
		else {
			Double d = Context.toNumber(rex);
			return multiply(d);
		}
			
	}
	
	public RunData jsFunction_map (Object funcCall) {
		// Returns null when the argument is not a script function.
		if (!(funcCall instanceof NativeFunction))
			return null;
		NativeFunction nfc = (NativeFunction) funcCall;
		return newRunData(timeFunc.map(nfc,this));
	}
	
	public Object jsFunction_sum() {
		return timeFunc.sum();
	}
	
	/**
	 * The keys are copied into a new Object[] for newArray, so each read yields a fresh script
	 * array.
	 */
	public Object jsGet_keys () {
		Object[] obs;
		Double[] d = timeFunc.getAllKeys();
		obs = new Object[d.length];
		for (int i=0;i<d.length;i++)
			obs[i] = d[i];
		return Context.getCurrentContext().newArray(this, obs);	
	}

	public Object jsGet_values () {
		Object[] d = timeFunc.getAllValues();
		return Context.getCurrentContext().newArray(this, d);					
	}
	
	/*-------------------- JAVA MEMBER FUNCTIONS -----------------------------------------------*/
	
	public Object valueAt (Double key) {
		return timeFunc.get(key);
	}
	
	public String toString() {
	       return String.format("[%s %x]",
	                            getClassName(),
	                            hashCode());
	}
		
	/**
	 * Changes this series in place, unlike add, which returns a new RunData.
	 */
	public void addToMe (RunData rd) {
		timeFunc.addToMe(rd.timeFunc);
	}
		
	public RunData divide (RunData rd) {
		return newRunData(timeFunc.divide(rd.timeFunc));
	}
	
	public RunData divide (Double r) {
		return newRunData(timeFunc.divide(r));
	}
	
	public RunData multiply (RunData rd) {
		return newRunData(timeFunc.multiply(rd.timeFunc));
	}
	
	public RunData multiply (Double r) {
		return newRunData(timeFunc.multiply(r));
	}
	
	public RunData add (RunData rd) {
		return newRunData(timeFunc.add(rd.timeFunc));
	}
	
	public RunData add (Double r) {
		return newRunData(timeFunc.add(r));
	}

	public RunData subtract (RunData rd) {
		return newRunData(timeFunc.subtract(rd.timeFunc));
	}
		
	public RunData subtract (Double r) {
		return newRunData(timeFunc.subtract(r));
	}
		
	/*------------------------UTILITIES-------------------------------------------*/

	private void csvToTimeFunc (String rd, String wd, NSConsole NS) throws IOException {
		// Trimmed lines are joined with a comma. Lines "1,2" and "3" become "1,2,3,", giving the
		// values 1, 2 and 3.
		BufferedReader br = new BufferedReader (new FileReader(new File(wd,rd)));
		try {
		String line;
		StringBuffer values = new StringBuffer();
		while ((line = br.readLine()) != null) 
				values.append(line.trim()).append(',');
		// Keys start at the clock's getBot() and step by delta. With bot 0, delta 0.5 and values 4,5,6,
		// the keys are 0, 0.5 and 1.0.
		double tdelt = NS.getClock().delta;
		double t = NS.getClock().getBot();
		// StringTokenizer never yields empty tokens, so blank lines and the trailing comma add no
		// values.
		StringTokenizer str = new StringTokenizer(new String(values),",");
		while (str.hasMoreElements()) {
			Double d = Double.parseDouble(str.nextToken());
			timeFunc.put(t, d);
			t += tdelt;
		}
		} finally {
			// The reader is closed even when a token fails to parse.
			br.close();
		}
	}
}
