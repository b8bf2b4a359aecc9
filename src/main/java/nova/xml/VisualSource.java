package nova.xml;

import nova.visual.Project2;

/**
 * Represents any class that can create a visual project
 */
public interface VisualSource {
    /**
     * Returns a Project2 built from this source's data.
     */
    Project2 createVisual();
}
