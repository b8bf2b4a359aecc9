package nova.util;

import java.util.HashSet;
import java.util.Iterator;

import nova.visual.Model;
import nova.visual.Project2;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;

/**
 * The code models that chips on the diagrams of a project use, taken when the map is made.
 */
public class UsageMap {
    private final HashSet<CodeModel> used = new HashSet<CodeModel>();

    public UsageMap(Project2 project) {
        for (Iterator i = project.downIterator(); i.hasNext();) {
            for (Object member : ((Model) i.next()).getRegistry().getElements()) {
                if (member instanceof CodeChip) {
                    used.add(((CodeChip) member).getCodeModel());
                }
            }
        }
    }

    /** true when some chip of the project uses the model */
    public boolean contains(CodeModel model) {
        return used.contains(model);
    }
}
