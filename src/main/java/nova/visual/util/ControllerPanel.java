package nova.visual.util;

import javax.swing.JPanel;

/**
 * Panel for a controller tool; exposes its controller.
 *
 */
public abstract class ControllerPanel extends JPanel {
    public ControllerPanel() {
    }

    public ControllerPanel(boolean b) {
        super(b);
    }

    /**
     * Each controller panel exposes the controller it drives. Subclasses decide which one.
     */
    public abstract CanvasController getController();
}
