/*
 * Switches a name field and a value field between editable and read-only from a combo box.
 * Choosing "Auto" locks both fields, and any other item unlocks both. The two fields are fixed at
 * construction and are always switched together.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JTextField;

class EditableToggleListener implements ActionListener {
    JTextField nameField;
    JTextField valueField;
    final GraphView panel;
    
    public EditableToggleListener(GraphView panel, JTextField nameField, JTextField valueField) {
        this.panel = panel;
        this.nameField = nameField;
        this.valueField = valueField;
    }
    
    // Makes both fields editable unless "Auto" is selected.
    @Override
    public void actionPerformed(ActionEvent e) {
      if ((String) ((JComboBox) e.getSource()).getSelectedItem() == "Auto") {
          nameField.setEditable(false);
          valueField.setEditable(false);
        } else {
              nameField.setEditable(true);
              valueField.setEditable(true);
        } 
    }
}
