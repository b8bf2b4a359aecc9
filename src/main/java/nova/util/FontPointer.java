/*
 * A package-private JNA pointer type that adds nothing to PointerType.
 */
package nova.util;

import com.sun.jna.PointerType;

class FontPointer extends PointerType {}
