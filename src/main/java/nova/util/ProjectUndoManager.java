package nova.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import nova.exception.ModelException;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.Project2;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.visual.doc.DocElement;

/**
 * The registry of one project's code models and chips (NVFrame.getProjectSettings()): code models
 * are kept by base name, ignoring case, and the chips of one name are numbered across the whole
 * project, "foo", "foo_1", "foo_2", ...
 */
public class ProjectUndoManager implements ChipNamer {
    private final Project2 project;

    private final HashMap<String, CodeModel> models = new HashMap<String, CodeModel>();

    /** next number for the chips of a base name (lowercased) */
    private final HashMap<String, Integer> chipCounts = new HashMap<String, Integer>();

    public ProjectUndoManager(Project2 project, NVFrame frame) {
        this.project = project;
    }

    private static String key(String name) {
        return NameUtil.normalize(name).toLowerCase();
    }

    /**
     * The project's code model of that name, made and registered when there is none yet. A name
     * that is not a valid element name is refused.
     */
    public CodeModel createModel(String name, NVFrame frame) throws ModelException {
        if (!NameRegistry.isValidName(name)) {
            throw new ModelException("Illegal code model name: " + name);
        }
        CodeModel model = findCode(name);
        if (model == null) {
            model = new CodeModel(name, frame);
            addBase(model);
        }
        return model;
    }

    public void addBase(CodeModel model) {
        models.put(key(model.getBaseName()), model);
    }

    /** Every registered code model, used by chips or not. */
    public Collection<CodeModel> getBases() {
        return models.values();
    }

    public CodeModel findCode(String name) {
        return models.get(key(name));
    }

    /**
     * Renames the model and keeps it under its new name.
     */
    public void replaceModel(String oldName, String newName, CodeModel model) {
        models.remove(key(oldName), model);
        model.setNameAndSeqNo(newName, model.getSeqNo());
        addBase(model);
    }

    /** Returns the model removed, or null when the registry did not hold it. */
    public DocElement removeCodeModel(DocElement model) {
        return models.remove(key(model.getBaseName()), model) ? model : null;
    }

    /** Renames a chip to name with the next number of that name. */
    public void addCodeChip(String name, String origName, CodeChip chip) {
        chip.setNameAndSeqNo(name, nextNumber(name));
    }

    /** Notes a chip read from a file, so new chips of its name are numbered after it. */
    public void addElement(DocElement chip) {
        String k = key(chip.getBaseName());
        Integer count = chipCounts.get(k);
        if (count == null || count.intValue() <= chip.getSeqNo()) {
            chipCounts.put(k, chip.getSeqNo() + 1);
        }
    }

    /**
     * A new chip is named after its code model and takes the next number of that name.
     */
    @Override
    public String name(CodeChip chip) {
        String base = chip.getCodeModel().getBaseName();
        chip.setSeqNoOnly(nextNumber(base));
        return base;
    }

    private int nextNumber(String name) {
        String k = key(name);
        Integer count = chipCounts.get(k);
        int n = count == null ? 0 : count.intValue();
        chipCounts.put(k, n + 1);
        return n;
    }

    /**
     * Counts the chip numbers again from the chips on the project's diagrams.
     */
    public void reset() {
        chipCounts.clear();
        for (Iterator i = project.downIterator(); i.hasNext();) {
            for (Object member : ((Model) i.next()).getRegistry().getElements()) {
                if (member instanceof CodeChip) {
                    addElement((CodeChip) member);
                }
            }
        }
    }
}
