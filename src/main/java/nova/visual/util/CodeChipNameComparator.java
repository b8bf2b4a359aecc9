package nova.visual.util;

import java.util.Comparator;

import nova.visual.doc.CodeModel;

class CodeChipNameComparator implements Comparator {
    final CodeChipPanel owner;

    CodeChipNameComparator(CodeChipPanel owner) {
        this.owner = owner;
    }

    /**
     * Names compare ignoring case, so "alpha" and "Alpha" are equal. Names must be non-null.
     */
    public int compareNames(CodeModel a1, CodeModel a2) {
        return a1.getName().compareToIgnoreCase(a2.getName());
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareNames((CodeModel) arg0, (CodeModel) arg1);
    }
}
