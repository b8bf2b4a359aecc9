/*
 * Holds an ordered list of labels for a script node and writes link lines that refer to them. The
 * labels come first from a static LABELS(Integer, Integer) method of the class named at
 * construction, which is called by reflection with the start and end bounds. loadLabels can later
 * replace them from the comma-separated "Labels" property. Index lookups through columnName fall
 * back to the index number, while formatIndex reads the array directly. The unqualified flag
 * decides whether names carry the node's unique name as a prefix and whether appendLink writes one
 * line or two.
 */
package nova.xml.script;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class LabelSet extends ScriptNode {
	String labelsClass;
	String[] labels=null;
	Integer start;
	Integer end;
	boolean unqualified=false;
	
	/**
	 * Keyed by property name; loadLabels reads only the "Labels" entry.
	 */
	Hashtable properties=new Hashtable();
	
	public LabelSet(int seq, String id, String name, String description, String language,
			String number, String partial, 
			int start, int end, String labelsClass, boolean unqualified) {
		super(id, name, seq, description, language, number, partial);
		this.labelsClass=labelsClass;
		this.start=start;
		this.end=end;
		this.unqualified=unqualified;
		// Any failure here is swallowed and leaves labels null, such as a missing class or method,
		// or a result that is not a String array. Later lookups through columnName then yield
		// index numbers.
		try {
			Class c=Class.forName(labelsClass);
			Method method=c.getMethod("LABELS", new Class[] {Integer.class, Integer.class});
			// Passing null as the target works only if LABELS is static; otherwise the call throws
			// and is caught below.
			labels=(String[])method.invoke(null, new Object[] { start, end });
		}
		catch (Exception e) {
			// leave as null
		}
	}
	
	public void loadLabels() {
		// now first initialised with "Labels=v1,v2,v3 ..."
		String slabels=(String)properties.get("Labels");
		if (slabels!=null) {
			StringTokenizer tokenizer=new StringTokenizer(slabels, ",");
			Vector v=new Vector();
			// StringTokenizer skips empty fields and each token is trimmed, so "a, b,,c" yields a,
			// b and c.
			while (tokenizer.hasMoreElements())
				v.add(tokenizer.nextToken().trim());
			labels=(String[])v.toArray(new String[0]);
		}
	}
	
	
	public String typeName() {
		// With no dot lastIndexOf gives -1, so substring(0) returns the whole class name.
		int ix=labelsClass.lastIndexOf('.');
		return labelsClass.substring(ix+1);
	}

	public String formatIndex(int index) {
		// Indexes the array directly, so a null list or an out-of-range index throws instead of
		// falling back as columnName does.
		return labels[index];
	}
	
	public String qualifiedName(Integer i) {
		String name=formatIndex(i.intValue());
		if (unqualified)
			return name;
		else
			return uniqueName()+"."+name;
	}

	public String columnName(int index) {
		// Falls back to the decimal index, e.g. index 3 with only two labels gives "3".
		if (labels!=null && labels.length>index)
			return labels[index];
		else
			return Integer.toString(index);
	}

	public String qualifiedLabelAt(int index) {
		if (unqualified)
			return String.format("%s",columnName(index));
		else
			return String.format("%s.%s",uniqueName(),columnName(index));
	}
	
	/** Output link from this column 'column' to module 'other'
	 *********/
	public void appendLink(ScriptNode other, int otherColumn, int column, StringBuffer b, int indent) {
		b.append(ProjectScriptWriter.indent(indent)); 
		if (!unqualified)
			if (other instanceof ColumnNamed) {
				String otherName=((ColumnNamed)other).columnName(otherColumn);
				b.append(String.format("'%s.%s = %s.%s',\n",uniqueName(),columnName(column),other.uniqueName(),otherName));
			}
			else if (other instanceof LabelSet)
				b.append(String.format("'%s.%s = %s',\n",uniqueName(),columnName(column),((LabelSet)other).qualifiedLabelAt(otherColumn)));
			else
				b.append(String.format("'%s.%s = %s',\n",uniqueName(),columnName(column),other.uniqueName()));
		else{ // unqualified these two special cases for columns and labels only - issue links for both
			// When unqualified, both the prefixed and the bare form of this label are written; in
			// the last branch the bare line comes first.
			if (other instanceof ColumnNamed) {
				String otherName=((ColumnNamed)other).columnName(otherColumn);
				b.append(String.format("'%s.%s = %s.%s',\n",uniqueName(),columnName(column),other.uniqueName(),otherName));
				b.append(String.format("'%s = %s.%s',\n",columnName(column),other.uniqueName(),otherName));
			}
			else if (other instanceof LabelSet){
				b.append(String.format("'%s.%s = %s',\n",uniqueName(),columnName(column),((LabelSet)other).qualifiedLabelAt(otherColumn)));
				b.append(String.format("'%s = %s',\n",columnName(column),((LabelSet)other).qualifiedLabelAt(otherColumn)));
			}
			else{
				b.append(String.format("'%s = %s',\n",columnName(column),other.uniqueName()));
				b.append(String.format("'%s.%s = %s',\n",uniqueName(),columnName(column),other.uniqueName()));
			}
		}
	}

}
