/*
 * Checks a JavaScript source for syntax errors with Rhino without running it and, when allowed
 * names are given, for free names that are neither allowed, primitive operations nor listed
 * operators. Both constructors and updateSource go through load, which resets the failure flag,
 * report mode and error collector before checking, so a checker reflects its latest source.
 * isError reports the combined result, and getErrorReport explains it either as parse problems
 * with a marker under each offending span or as the list of unknown names, chosen by
 * parseErrorMode.
 */
package nova.common;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import nova.js.EsprimaParser;
import nova.js.JSParser;
import nova.script.Primops;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.ast.ErrorCollector;
import org.mozilla.javascript.ast.ParseProblem;

/**
 * The ScriptChecker checks the syntax of a script without executing it.
 * Class is used by any component that needs to enforce a specific format
 * in some of its scripts.
 */
public class ScriptChecker implements Evaluable {

	private static final String[] PRIMOP_NAMES = Primops.getNames();
	/**
	 * Operators and global names the free-name search must not report; findUnknownNames adds them
	 * to the primitive-operation names and the caller's exceptions.
	 */
	private static final String[] OPERATOR_NAMES = { "+", "-", "/", "*", ">", "<", ">=","<=", "==", "%", "!=", "&&", "||", "!", "~", "Math", "Array", "Object", "print" };

	private String source;
	private Boolean failed = false;
	/**
	 * True while the report should list parse problems; findUnknownNames clears it when only free
	 * names are at fault.
	 */
	private Boolean parseErrorMode = true;

	/**
	 * Filled only by findUnknownNames; getErrorReport reads it only after parseErrorMode has been
	 * cleared alongside it.
	 */
	Collection unknownNames;

	
	private String sourceName; 
	public ErrorCollector errorCollector = new ErrorCollector();

	/**
	 * Create a new ScriptChecker for the given source
	 */
	public ScriptChecker(String sourceString, String sourceName) {
		this.sourceName = sourceName;
		load(sourceString, null);
	}
	
	/**
	 * Create a new ScriptChecker for the given source, with additional allowed names
	 */
	public ScriptChecker(String sourceString, String sourceName, String[] exceptions) {
		this.sourceName = sourceName;
		load(sourceString, exceptions);
	}
	
	private void load(String sourceString, String[] exceptions) {
		this.source = sourceString;
		this.failed = false;
		this.parseErrorMode = true;
		this.errorCollector = new ErrorCollector();
		checkSource(this.source, exceptions);
	}
	
	@Override
	public Object evaluate(double evalVal) {
		return null;
	}
	
	@Override
	public boolean isError() {
		return this.failed;
	}
	
	public String getSource() {
		return this.source;
	}
	
	/**
	 * With allowed names given, a script that compiles is also checked for free names.
	 */
	private void checkSource(String sourceString, String[] exceptions) {
		compile(sourceString);
		if (!failed && exceptions != null)
			findUnknownNames(sourceString, exceptions);
	}
	
	private void compile(String sourceString) {			
		Context cx = Context.enter();
		try {
			// The parser records problems in errorCollector for getErrorReport, while
			// compileString throws on bad syntax; any exception from either sets failed.
			Parser parser = new Parser(CompilerEnvirons.ideEnvirons(), errorCollector);
			parser.parse(sourceString, sourceName, 0);
			cx.compileString(sourceString, "<"+sourceName+">", 1, null);
		} catch(Exception e) {
			this.failed = true;
		} finally {
			Context.exit();
		}
	}
	
	public String toString() {
		return this.source;
	}
	
	/**
	 * @return a string describing problem with the script
	 */
	public String getErrorReport() {
		StringBuffer errorBuf = new StringBuffer();


		if (parseErrorMode) {
			// An empty source yields no lines, so indexing lineArray throws and the swallowed
			// exception leaves the report empty.
			try {
				BufferedReader textReader = new BufferedReader(new StringReader(this.source));
				Vector allLines = new Vector();
				while (textReader.ready()) {
					String line = textReader.readLine();
					if (line == null) break;
					allLines.add(line);
				}
				String[] lineArray = (String[])allLines.toArray(new String[0]);
				List problems = errorCollector.getErrors();
				Iterator i = problems.iterator();
				while (i.hasNext()) {							
					ParseProblem nextProblem = (ParseProblem)i.next();

					int lineNo = 0;
					int linePos = lineArray[lineNo].length() + 1;
					int curPos = 0;

					while (nextProblem.getFileOffset()>=linePos && lineNo < lineArray.length - 1) {
						curPos = linePos;
						linePos += lineArray[++lineNo].length() + 1;
					}
					
					errorBuf.append(String.format("line %d: ", lineNo+1)).append(nextProblem.getMessage()).append("\n");
					errorBuf.append(lineArray[lineNo]).append("\n");
					StringBuffer marker = new StringBuffer();
					for (int ch=0; ch<nextProblem.getFileOffset()-curPos; ch++) marker.append(' ');
					// A problem of length n is marked by n-1 dots ending in a caret.
					for (int ch=0; ch<nextProblem.getLength()-1; ch++) marker.append(".");
					marker.append("^");
					errorBuf.append(marker.toString()).append("\n");

				}
			} catch (Exception e) {}
		} else {
			errorBuf.append("Unknown variables/functions:\n");
			for (String errorFunc: (Collection<String>)unknownNames)
				errorBuf.append("   "+errorFunc+"\n");
		}

		return errorBuf.toString();
	}
	
	/**
	 * Replaces a name in the source and checks the updated source again
	 */
	public void updateSource(String oldName, String newName) {
		// The reload passes no allowed names, so the renamed source is only checked for syntax.
		String newSource = new EsprimaParser(this.source).replaceName(oldName, newName);
		load(newSource, null);
	}
	
	private void findUnknownNames(String sourceString, String[] exceptions)
	{
		Vector<String> exceptionList = new Vector<String>();
		if(exceptions != null)
			exceptionList.addAll(Arrays.asList(exceptions));
		exceptionList.addAll(Arrays.asList(PRIMOP_NAMES));
		exceptionList.addAll(Arrays.asList(OPERATOR_NAMES));
		
	    unknownNames = new JSParser().findFreeNames( sourceString, exceptionList );

	    if (!unknownNames.isEmpty()) {
	    	this.failed = true;
	    	parseErrorMode = false;
	    }
	}
}
