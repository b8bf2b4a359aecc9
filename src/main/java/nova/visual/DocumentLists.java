/*
 * Keeps pin vectors for two element types, with lookup by type, a table of pin names, and a copy
 * whose vectors are new but share the same Pin objects.
 */
package nova.visual;

import java.util.Vector;

import nova.visual.doc.Pin;

/**
 * Two vectors of Pin, one for each element type counted from ElementType.DINPUT.
 */
class DocumentLists implements Cloneable {

    Vector[] lists = new Vector[2];

    public DocumentLists() {
        for (int i = 0; i < lists.length; i++) {
            lists[i] = new Vector();
        }
    }

    public Vector listFor(final ElementType type) {
        // DINPUT maps to slot 0 and the next ordinal to slot 1; a type whose offset is neither 0
        // nor 1 throws ArrayIndexOutOfBoundsException.
        return lists[type.ordinal() - ElementType.DINPUT.ordinal()];
    }

    /**
     * Row i holds the names of slot i's pins in vector order; an element that isn't a Pin makes
     * the cast fail.
     */
    public String[][] names() {
        final String[][] result = new String[lists.length][];
        for (int i = 0; i < lists.length; i++) {
            result[i] = new String[lists[i].size()];
            for (int j = 0; j < lists[i].size(); j++) {
                result[i][j] = ((Pin) (lists[i].elementAt(j)))
                    .getName();
            }
        }
        return result;
    }

    public DocumentLists copy() {
        try {
            // super.clone gives a shallow copy whose lists field still refers to this object's
            // array, so a fresh array and fresh vectors are built; the Pin elements themselves are
            // shared.
            final DocumentLists result = (DocumentLists) super.clone();
            result.lists = new Vector[2];
            for (int i = 0; i < lists.length; i++) {
                result.lists[i] = new Vector();
                result.lists[i].addAll(lists[i]);
            }
            return result;
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object clone() {
        // clone and copy return the same kind of result: new vectors over the same pins.
        return copy();
    }

}
