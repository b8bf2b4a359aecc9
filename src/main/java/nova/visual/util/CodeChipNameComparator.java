package nova.visual.util;

import java.util.Comparator;

import nova.visual.doc.CodeModel;

class CodeChipNameComparator implements Comparator {
    final CodeChipPanel owner;

    CodeChipNameComparator(CodeChipPanel owner) {
        this.owner = owner;
    }

    /**
     * Titles compare ignoring case, so "alpha" and "Alpha" are equal. Titles must be non-null.
     */
    public int compareNames(CodeModel a1, CodeModel a2) {
        return a1.getTitle().compareToIgnoreCase(a2.getTitle());
    }

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareNames((CodeModel) arg0, (CodeModel) arg1);
    }
}
