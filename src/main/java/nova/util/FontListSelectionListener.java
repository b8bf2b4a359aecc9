/*
 * Copies the chosen entry of a list into a linked text field once the list's selection settles,
 * then asks the chooser to refresh its selected font. When the new entry differs from the field's
 * previous text in more than case, the field's text is selected and focused so that typing
 * replaces it.
 */
package nova.util;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

public class FontListSelectionListener implements ListSelectionListener {
    private JTextComponent textComponent;

    final JFontChooser chooser;

    FontListSelectionListener(final JFontChooser chooser, final JTextComponent tc) {
        super();
        this.chooser = chooser;
        textComponent = tc;
    }

    @Override
    public void valueChanged(final ListSelectionEvent event) {
        if (!event.getValueIsAdjusting()) {
            final JList list = (JList) event.getSource();

            final String selectedValue = (String) list.getSelectedValue();

            // The old text is read before setText so that the comparison below sees what the field
            // held before the copy.
            final String currentText = textComponent.getText();

            textComponent.setText(selectedValue);

            if (!currentText.equalsIgnoreCase(selectedValue)) {
                textComponent.selectAll();
                textComponent.requestFocus();
            }
            chooser.updateSelectedFont();
        }
    }
}
