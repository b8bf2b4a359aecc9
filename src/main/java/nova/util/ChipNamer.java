package nova.util;

import nova.visual.doc.CodeChip;

/**
 * Gives a new code chip its base name (and number) when the chip is made.
 */
public interface ChipNamer {
    String name(CodeChip chip);
}
