/*
 * Focus handler for a font chooser text field: gaining focus selects all of its text so typing
 * replaces it, and losing focus clears the selection and has the chooser update its selected font.
 */
package nova.util;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.JTextComponent;

public class FontTextFocusHandler extends FocusAdapter {
    private JTextComponent textComponent;

    final JFontChooser chooser;

    public FontTextFocusHandler(final JFontChooser chooser, final JTextComponent tc) {
        super();
        this.chooser = chooser;
        textComponent = tc;
    }

    @Override
    public void focusGained(final FocusEvent event) {
        textComponent.selectAll();
    }

    @Override
    public void focusLost(final FocusEvent event) {
        textComponent.select(0, 0);
        chooser.updateSelectedFont();
    }
}
