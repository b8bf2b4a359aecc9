/*
 * Keeps a list in step with a search field: every insert, remove or attribute change in the
 * field's document runs the same match step. The step reads the whole text, finds the first list
 * entry that starts with it, and scrolls that entry into view. Only when the text equals the
 * entry, ignoring case, and that entry isn't already selected does it queue a ListIndexSelector to
 * select it.
 */
package nova.util;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Position;

public class ListSearchDocumentListener implements DocumentListener {
    JList list;

    final JFontChooser chooser;

    public ListSearchDocumentListener(final JFontChooser chooser, final JList list) {
        super();
        this.chooser = chooser;
        this.list = list;
    }

    @Override
    public void insertUpdate(final DocumentEvent event) {
        selectMatch(event);
    }

    @Override
    public void removeUpdate(final DocumentEvent event) {
        selectMatch(event);
    }

    @Override
    public void changedUpdate(final DocumentEvent event) {
        selectMatch(event);
    }

    private void selectMatch(final DocumentEvent event) {
        // If reading the text fails, the string stays empty and the match step is skipped.
        String s = "";
        try {
            final Document doc = event.getDocument();
            s = doc.getText(0, doc.getLength());
        } catch (final BadLocationException e) {
            e.printStackTrace();
        }
        if (s.length() > 0) {
            // getNextMatch compares prefixes without regard to case, starting at index 0, and
            // returns -1 when nothing matches; the fallback to 0 only controls scrolling. Over
            // [Arial, Serif], "ar" gives 0, and "zz" gives -1 and then 0, but "zz" doesn't equal
            // "Arial", so nothing is selected.
            int i = list.getNextMatch(s, 0, Position.Bias.Forward);
            if (i < 0) {
                i = 0;
            }
            list.ensureIndexIsVisible(i);
            final String stringValue = list.getModel().getElementAt(i).toString();
            // The index check keeps a selection that is already in place from being queued again.
            if (s.equalsIgnoreCase(stringValue) && i != list.getSelectedIndex()) {
                // the selection change is deferred to the event queue
                SwingUtilities.invokeLater(new ListIndexSelector(this, i));
            }
        }
    }
}
