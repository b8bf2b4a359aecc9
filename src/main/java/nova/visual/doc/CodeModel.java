/*
 * Holds the code behind one or more CodeChips: a source body, argument, result and statics text,
 * and the argument and result name lists split from that text. Chips register as users, and
 * setName, setReadOnly and notifyUsers fan out to every user. setSignature keeps the previous name
 * lists and sets changed when a pin count differs, so users can remap their connections. onFinish
 * clears that state. appendXml writes only models with at least one user.
 */
package nova.visual.doc;

import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

import nova.exception.ModelException;
import nova.util.NameUtil;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.Project2;
import nova.xml.XmlWriter;

/**
 * A code model represents the underlying code from which users are built; many code boxes could map to one code model
 *
 */
public class CodeModel extends DocElement implements Cloneable {
    private String source = "";
    private String argNames[] = new String[0];
    private String resultNames[] = new String[0];
    /**
     * Previous name lists kept by setSignature for remapping. They are null after onFinish, and
     * until the first signature change.
     */
    private String oldArgNames[] = null;
    private String oldResultNames[] = null;
    
    private String args = "";
    private String results = "";
    private String statics = "";

    private HashSet users = new HashSet();

    /**
     * True only when the last setSignature changed the number of arguments or results.
     */
    private boolean changed = false;
    
    private boolean readOnly = false;

    public static CodeModel fromSource(String baseName, Project2 topModel) throws ModelException {
        baseName = NameUtil.normalize(baseName);
        // The model is created by the project's undo manager under the normalized name; no source
        // text is parsed here.
        return  topModel.getUndoManager().createModel(baseName, topModel.getFrame());
    }

    public CodeModel(String title, NVFrame frame) {
        super(title, 0, frame);
    }

    public CodeModel copyModel() {
        // Calls super.copyShallow directly. copyShallow and clone both route here, so this call
        // does not recurse.
        return (CodeModel) super.copyShallow();
    }

    public void copyFrom(CodeModel model) {
        source = new String(model.source);
        argNames = model.argNames.clone();
        resultNames = model.resultNames.clone();
        // Old name lists are copied only when the source has them; otherwise this model's own old
        // lists stay as they were. readOnly, changed and users are not copied.
        if (model.oldArgNames != null)
            oldArgNames = model.oldArgNames.clone();
        if (model.oldResultNames != null)
            oldResultNames = model.oldResultNames.clone();
        
        args = new String(model.args);
        results = new String(model.results);
        statics = new String(model.statics);
    }

    @Override
    public void onFinish() {
        // Clears the remap state, so CodeChip.syncWithModel skips remapping until the next
        // count-changing signature.
        changed = false;
        oldArgNames = null;
        oldResultNames = null;
    }

    @Override
    public void loadProperties(Attributes2 el) {
        args = (String)getPropertyOr(el, "args", "");
        results = (String)getPropertyOr(el, "results", "");
        statics = (String)getPropertyOr(el, "statics", "");
        source = (String)getPropertyOr(el, "body", "");
        // Rebuilds the name lists without touching the old lists or changed, so loading never
        // triggers a remap.
        rebuildNames();
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        for (Object o: users) {
            CodeChip user = (CodeChip) o;
            if (user.getProgramView() != null) {
                user.getProgramView().setHighlight(readOnly);
            }
            // Each user must already be on a diagram, because its diagram is refreshed without a
            // null check.
            user.getDiagram().refresh();
        }
    }

    private void rebuildNames() {
    	argNames = splitNames(args);
        resultNames = splitNames(results);
	}

    public static String[] splitNames(String args) {
        Vector argL = new Vector();
        // StringTokenizer's default delimiters are whitespace, so "x  y" with a tab before z
        // yields [x, y, z], and an empty string yields an empty array.
        StringTokenizer toks = new StringTokenizer(args);
        while (toks.hasMoreElements()) {
            argL.add(toks.nextToken());
        }
        return (String[])argL.toArray(new String[0]);
    }

    @Override
    public void setName(String name) {
        // The project's model registry is moved from the current name to the normalized new one.
        // Users receive the name as passed, and each chip's setTitle refreshes its view.
        frame.getProjectSettings().replaceModel(this.name, NameUtil.normalize(name), this);
        for (Object o: users) {
            CodeChip user = (CodeChip) o;
            user.setTitle(name);
        }
    }

    public void notifyUsers() {
        for (Object o: users) {
            CodeChip user = (CodeChip) o;
            user.syncWithModel();
        }
    }

    public int getArgCount() {
        return argNames.length;
    }

    public int getResultCount() {
        return resultNames.length;
    }

    public void addUser(CodeChip box) {
        users.add(box);
    }

    public void removeUser(CodeChip box) {
        users.remove(box);
    }

    public String getSource() {
        return source;
    }

    public void setSourceText(String source) {
        this.source = source;
    }

    public String[] getArgNames() {
        return argNames;
    }

    public void setArgNames(String[] argNames) {
        this.argNames = argNames;
    }

    public String[] getResultNames() {
        return resultNames;
    }

    public void setResultNames(String[] resultNames) {
        this.resultNames = resultNames;
    }

    public String getArgsText() {
        return args;
    }
    private void setArgsText(String args) {
        this.args = args;
        // The current list becomes the old one before the new list is split. setSignature's count
        // comparison and the chips' remapping both depend on this.
        this.oldArgNames = this.argNames;
        this.argNames = splitNames(args);
    }

    public String getResultsText() {
        return results;
    }

    private void setResultsText(String results) {
        this.results = results;
        this.oldResultNames = this.resultNames;
        this.resultNames = splitNames(results);
    }
    
    public String getStaticsText() {
        return statics;
    }
    
    public void setStaticsText(String statics) {
        this.statics = statics;
    }

    @Override
    public ElementType getKind() {
        return ElementType.CODEMODEL;
    }


    @Override
    public void appendXml(StringBuffer buf, int level) {
        // only save models that are in use
        if (users.isEmpty()) {
            return;
        }
        XmlWriter.openTag(buf, level,
                getKind().toString(),
                "id", Long.toString(getId()),
                "base", NameUtil.normalize(getBaseName()),
                "seqNo", Long.toString(getSeqNo()));
        XmlWriter.writeAttributes(buf, new String[] {
                "args", args,
                "results", results,
                "statics", statics,
      		  	"body", source
        });
        XmlWriter.closeEmpty(buf);
    }

    public void writeXmlBase(StringBuffer buf, int level) {
        // Writes the model without id or seqNo, keeping only the normalized base name and the code
        // attributes.
        XmlWriter.openTag(buf, level,
                getKind().toString(),
                "base", NameUtil.normalize(getBaseName()));
        XmlWriter.writeAttributes(buf, new String[]{
                "args", args,
                "results", results,
                "statics", statics,
                "body", source
        });
        XmlWriter.closeEmpty(buf);
    }

    public String getPinName(int index) {
        if (index >= argNames.length + resultNames.length) {
            return null;
        }
        // Arguments come first, then results. Example: args [a, b] and results [r] map index 2 to
        // r and index 3 to null.
        String p = index < argNames.length ? argNames[index]
                : resultNames[index - argNames.length];
        return p;
    }
    
	public boolean isChanged() {
		return changed;
	}
	
	public void setSignature(String args, String results, String statics) {
		setArgsText(args);
		setResultsText(results);
		setStaticsText(statics);
		// Only counts are compared. Changing args from "a b" to "a c" leaves changed false, so
		// chips do no remapping; changing "a" to "a b" sets it true. setArgsText and
		// setResultsText run first, so the old lists are never null here.
		changed = (argNames.length != oldArgNames.length) ||
				(resultNames.length != oldResultNames.length);
	}
	
	public String[] getOldArgNames() {
		return oldArgNames;
	}

	public String[] getOldResultNames() {
		return oldResultNames;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	@Override
	public boolean isMovable() {
		// Movable reports the read-only flag; CodeChip.syncWithModel copies it into the chip's
		// lock state.
		return readOnly;
	}

	@Override
	public DocElement copyShallow() {
		// Shallow copying and cloning both go through copyModel.
		return copyModel();
	}

	@Override
	public Object clone() {
		return copyModel();
	}
}
