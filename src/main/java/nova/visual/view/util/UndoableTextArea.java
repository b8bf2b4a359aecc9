/*
 * A word-wrapping text area with undo and redo, a bracket-matching caret tracker, and extra
 * Emacs-style caret keys. Both constructors run init, which wires the listeners to the document,
 * the caret and focus. The listeners read the package-visible undoManager, undoAction, redoAction
 * and caretTracker fields directly.
 */
package nova.visual.view.util;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import nova.common.component.RedoAction;
import nova.common.component.UndoAction;
import nova.visual.NVFrame;

public class UndoableTextArea extends JTextArea {

    // Static
    public static Font defaultFont = new Font("Courier", Font.PLAIN, 13);

    // Undo manager
    UndoManager undoManager = new UndoManager();
    /**
     * Both actions share the manager that UndoEditListener fills, so they act on one edit history.
     */
    UndoAction undoAction = new UndoAction(undoManager);
    RedoAction redoAction = new RedoAction(undoManager);

    // Bracket matching
    BracketMatcher caretTracker;

    /**
     * Neither constructor sets these; the two-argument constructor passes its sizes only to
     * JTextArea.
     */
    public int rowCount = 0;
    public int columnCount = 0;

    public UndoableTextArea() {
        UndoableTextArea.this.init();
    }

    public UndoableTextArea(int rowCount, int columnCount) {
        super(rowCount, columnCount);
        UndoableTextArea.this.init();
    }

    private void init() {
        setLineWrap(true);
        setWrapStyleWord(true);

        // Initialize undo/redo
        getDocument().addUndoableEditListener(new UndoEditListener(this));
        undoAction.setPeer(redoAction);
        redoAction.setPeer(undoAction);

        // Set caret position
        setCaretPosition(0);
        // Set contents insets
        setMargin(new Insets(5, 5, 5, 5));
        // Set default font
        setFont(UndoableTextArea.defaultFont);

        // Initialize caret tracking
        caretTracker = new BracketMatcher(this);
        // The tracker exists before the focus listener is added, because TextAreaFocusListener
        // calls setMatching on it at every focus change.
        addCaretListener(caretTracker);
        bindCaretKeys();

        // Add focus listener
        addFocusListener(new TextAreaFocusListener(UndoableTextArea.this));
    }

    /**
     * Configures additional key bindings:<br>
     * <br>
     * <code>C-b	caret-backward<br>
     * C-f	caret-forward<br>
     * C-p	caret-up<br>
     * C-n	caret-down<br>
     * M-f	caret-next-word(M-Right)<br>
     * M-b	caret-previous-word(M-Left)<br>
     * C-a	caret-begin-line(Home)<br>
     * C-e	caret-end-line(End)</code>
     */
    protected void bindCaretKeys() {
        // The string names are standard DefaultEditorKit action names; entries here take
        // precedence over bindings that this map inherits, so Ctrl-A moves to the line start.
        InputMap im = getInputMap();
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK),
                "caret-backward");
        im.put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK),
                "caret-forward");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK),
                "caret-up");
        im.put(
                KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK),
                "caret-down");

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK),
                "caret-next-word");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK),
                "caret-next-word");

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.META_MASK),
                "caret-previous-word");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_MASK),
                "caret-previous-word");


        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK),
                "caret-begin-line");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK),
                "caret-end-line");


        // With the frame's menu shortcut modifier, Z and Y map straight to the undo and redo
        // action objects, not to names.
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                NVFrame.menuShortcutMask), undoAction);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                NVFrame.menuShortcutMask), redoAction);
    }

    /**
     * Turns caret tracking on this text area on or off.
     *
     * @param value <code>true</code> to turn on; otherwise,
     *              <code>false</code>
     */
    public void setCaretTracking(boolean value) {
        // The focus listener resets matching at every focus change, so this value lasts only until
        // focus next moves.
        caretTracker.setMatching(value);
    }

}
