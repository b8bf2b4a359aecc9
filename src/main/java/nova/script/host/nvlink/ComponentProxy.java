/*
 * Abstract base for script components that stand for diagram elements: it finds a named element in
 * the project's models and turns a script's display spec into groups of colored entities.
 * ArrayConverter turns a script value (list, array or named object fields) into a Vector of Java
 * values of one class. setDisplay only stores the raw spec, and getDisplayables later resolves it
 * through setDisplays into displayGroups, so the spec must be set before that call. Name lookups
 * go through the container, which must be set. Subclasses supply strobe.
 */
package nova.script.host.nvlink;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import nova.common.ColoredEntity;
import nova.script.host.NSComponent;
import nova.visual.Model;
import nova.visual.Project2;
import nova.visual.doc.DocElement;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.UniqueTag;

public abstract class ComponentProxy extends NSComponent {

	public ComponentProxy () {
	}
	
	public ComponentProxy (String id) {
		super(id);
	}
	
	public static class ArrayConverter {
		public Vector toJava(Object obj,Class cast, String... fields) {
			Vector DX = new Vector();
			// Null, a Rhino UniqueTag sentinel and undefined all give an empty Vector.
			if (obj == null || obj instanceof UniqueTag || obj.equals(Context.getUndefinedValue())) {
				// do nothing
			}
			else if (obj instanceof List) {
				for (Object val : (List)obj) {
					try {
						DX.add(Context.jsToJava(val,cast));
					}
					catch (EvaluatorException E) {
						// A member that fails conversion keeps its slot as null, so output
						// positions match input positions.
						DX.add(null);
					}
					catch (ClassCastException CCE) {
						DX.add(null);
					}
				}
			}
			else if (obj instanceof Object[]) {
				Object[] members = (Object[]) obj;
				for (Object val : members) {
					try {
						DX.add(Context.jsToJava(val,cast));
					}
					catch (EvaluatorException E) {
						DX.add(null);
					}
					catch (ClassCastException CCE) {
						DX.add(null);
					}
				}
			}
			else if (obj instanceof NativeObject) {
				NativeObject NO = (NativeObject) obj;
				// For a plain script object only the named fields are read, one entry per field in
				// the order given.
				for (String F : fields) {
					try {
						DX.add(Context.jsToJava(NO.get(F),cast));
					}
					catch (EvaluatorException E) {
						DX.add(null);
					}
					catch (ClassCastException CCE) {
						DX.add(null);
					}
				}
			}
			else {
				try {
					// Any other value is added as it is, without conversion to cast.
					DX.add(obj);
				}
				catch (ClassCastException CCP) {
					DX.add(null);
				}

			}
			return DX;
		}	
	}
	
	public abstract void strobe (Object dumpfile);
	
	public Object proxyObject;
	public Object title;
	public Object displayObject;
	
	protected Vector displayGroups;
	
	public DocElement findProxy (String name, Class C) {
		// Searches the project of the container's console.
		return findProxy(name,C,container.getConsole().getProject());
	}
	
	/**
	 * A script loaded without a captured project (P null) has no diagram, so no proxy.
	 */
	public static DocElement findProxy (String name, Class C, Project2 P) {
		if (name == null || P == null)
			return null;
		DocElement DE;
		DE = findTopLevelProxy(name, C, P);
		return DE;
	}
	
	/**
	 * Walks the models from P.downIterator in order and returns the first element whose name
	 * matches ignoring case and whose class is C or a subclass; with no name match at all the
	 * result is null.
	 */
	public static DocElement findTopLevelProxy (String name, Class C, Project2 P) {
		Iterator Mit = P.downIterator();
		DocElement DE = null, DEX = null;
		while (Mit.hasNext())
			for (DocElement D : (Vector<DocElement>) ((Model)Mit.next()).getRegistry().getElements()) {
				if (D.getName() != null && D.getName().equalsIgnoreCase(name)) {
					DEX = D;
					try {
						// asSubclass throws ClassCastException when the element's class is not C
						// or a subtype, so a wrong-class match is skipped and the search goes on.
						DEX.getClass().asSubclass(C);
						DE = DEX;
						return DE;
					}
					catch (ClassCastException CCE) {}
				}
			}
		// no match of the requested class: fall back to the last element with that name
		return DEX;
	}

	
	protected void getDisplayables () {
		setDisplays (displayObject);
	}
	
	public void setDisplays (Object o) {
		// An array gives one group per entry; a single String gives one group holding that entity,
		// or an empty group if it does not resolve to a ColoredEntity; any other value leaves
		// displayGroups empty.
		if (o instanceof Object[]) {
			displayGroups = nativeToJava (o);
		}
		else {
			displayGroups = new Vector();
			if (o instanceof String) {
				Vector val = new Vector();
				NSComponent sco = getContainer().stringToObject((String) o);
				if (sco instanceof ColoredEntity) 
					val.add((ColoredEntity) sco);
				displayGroups.add(val);
			}
		}
	}
	
	/**
	 * Each top-level entry may be an array, a List, a String name or a ColoredEntity; names are
	 * looked up through container.stringToObject and dropped unless they resolve to a
	 * ColoredEntity. Example: [["a","b"], "c"] gives [[a, b], [c]] when all three resolve.
	 */
	protected Vector nativeToJava (Object o) {
		Vector vrr = new Vector();
		if (o instanceof Object[]) {
			for (Object displayObj : (Object[]) o) {
				Vector vr = new Vector();
				if (displayObj instanceof Object[]) {
					for (Object oo : (Object[]) displayObj) {
						if (oo instanceof String) {
							NSComponent sco = container.stringToObject((String) oo);
							if (sco instanceof ColoredEntity) 
								vr.add((ColoredEntity) sco);
						}
						else if (oo instanceof ColoredEntity) 
							vr.add((ColoredEntity) oo);
					}
				}
				else if (displayObj instanceof List) {
					for (Object oo :(List) displayObj) {
						if (oo instanceof String) {
							NSComponent sco = container.stringToObject((String) oo);
							if (sco instanceof ColoredEntity) 
								vr.add((ColoredEntity) sco);
						}
						else if (oo instanceof ColoredEntity) 
							vr.add((ColoredEntity) oo);						
					}
				}
				else if (displayObj instanceof String) {
					NSComponent sco = container.stringToObject((String) displayObj);
					if (sco instanceof ColoredEntity) 
						vr.add((ColoredEntity) sco);
				}
				else if (displayObj instanceof ColoredEntity)
					 vr.add((ColoredEntity) displayObj);
				// Added even when empty, so group indices match entry indices.
				vrr.add(vr);
			}
		}		
		return vrr;
	}
	
	public void setTitle (Object tt) {
		title = tt;
	}
	
	public void setDisplay (Object o) {
		displayObject = o;
	}
	
}
