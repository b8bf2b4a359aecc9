/*
 * A FontPointer subtype whose only constructor is private, so no other class can create one.
 */
package nova.util;

class FontHandle extends FontPointer {
    private FontHandle() {
        super();
    }
}
