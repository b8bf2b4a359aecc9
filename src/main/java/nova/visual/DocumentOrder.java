/*
 * Wraps a Pin so pins sort by ascending pin number; compareTo casts its argument to DocumentOrder,
 * and toString shows the number.
 */
package nova.visual;

import nova.visual.doc.Pin;

class DocumentOrder implements Comparable {
    Pin document;

    DocumentOrder(final Pin doc) {
        document = doc;
    }

    public int compareOrder(final DocumentOrder b) {
        return document.getPinNo() - b.document.getPinNo();
    }

    @Override
    public String toString() {
        return Integer.toString(document.getPinNo());
    }

    @Override
    public int compareTo(final Object b) {
        return compareOrder((DocumentOrder) b);
    }
}
