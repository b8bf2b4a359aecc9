/*
 * Abstract control panel bound to one DisplayPanel at construction; subclasses supply reset, value
 * intake at a time, and a text input field.
 */
package nova.visual.view.display;

import javax.swing.JPanel;
import javax.swing.JTextField;

public abstract class ParameterPanel extends JPanel {

    final DisplayPanel owner;

    public ParameterPanel(DisplayPanel owner) {
        super();
        this.owner = owner;
    }

    public abstract void reset();

    public abstract void addValues(double t, Double[] values);

    public abstract JTextField getInputField();

}
