/*
 * Builds a call expression for a named function with positional parameters, filling each slot as
 * an actual value is supplied and marking it complete once none is missing.
 */
package nova.script.util;

public class CodeChipInfo {

	private String name;
	private String exp = "";
	private String[] params;
	private String[] actuals;
	public boolean complete = false;
	
	
	public CodeChipInfo(String name, String[]params) {
		this.name = name;
		this.params = params;
		this.actuals = new String[params.length];
		checkComplete();
	}
	
	public boolean addActual (String param, String actual) {
		for (int i=0; i<params.length; i++) 
			if (params[i].equals(param)) { actuals[i] = actual; break; }
		return checkComplete();
	}
	
	/**
	 * Rebuilds exp on every call and writes _ for each unfilled slot: name f with params x, y
	 * after addActual("x", "1") gives f(1,_) and complete false. This also overwrites any value
	 * set through setExp.
	 */
	private boolean checkComplete() {
		complete = true;
		StringBuffer sb = new StringBuffer(name).append("(");
		for (int i=0; i<actuals.length; i++) {
			if (actuals[i] == null) { sb.append("_"); complete = false; } 
			else sb.append(actuals[i]);
			if (i<actuals.length-1)
				sb.append(",");
		}
		sb.append(")");
		exp = sb.toString();
		return complete;
	}

	public String getExp() { return exp; }

	public void setExp(String exp) { this.exp = exp; }
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		for (String s : params)
			sb.append(s + " ");
		return String.format("[%s  %s  %s]", name, sb.toString(), exp);
	}
	
}
