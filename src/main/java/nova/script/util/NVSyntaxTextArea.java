/*
 * Wraps an RSyntaxTextArea in a panel with a collapsible find/replace strip below it, and adds
 * Emacs-style key handling. Ctrl-B/F/P/N and related keys move the caret, Ctrl-Space toggles a
 * selection mode that swaps those keys for selection-extending ones, and Ctrl-K and Ctrl-W cut to
 * the system clipboard. A nested Model holds the document, a mark/dot pair and a newest-first
 * history list. keyPressed updates the dot on every press and, on Enter, stores the text between
 * mark and dot as history, which the menu-shortcut P and N keys later swap back in. FindPanel
 * searches and replaces in the wrapped area through the editor reference it is given.
 */
package nova.script.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;

import nova.visual.NVFrame;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * A GUI element for editing.
 * Uses RSyntaxTextArea
 */
public class NVSyntaxTextArea implements ClipboardOwner, KeyListener {
    /**
     * Default font of the edit area, set in init; smallFont is used by the find and replace
     * fields.
     */
    public static Font codeFont = new Font("Courier", Font.PLAIN, 14);
    public static Font smallFont = new Font("Courier", Font.PLAIN, 11);

    /**
     * Height in pixels the find panel gets when toggled open; closed, its preferred height is 0.
     */
    public static int findPanelHeight = 55;

    public RSyntaxTextArea textArea;
    private RTextScrollPane scrollPane = null;
    public JPanel panel = new JPanel();
    public JPanel findPanel;
    /**
     * keyPressed shifts key presses through these two fields, so previousKeyEvent is the press
     * before the current one; wasKilling reads it so that consecutive Ctrl-K presses append to the
     * clipboard instead of replacing it.
     */
    private KeyEvent currentKeyEvent = null;
    private KeyEvent previousKeyEvent = null;
    private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    /**
     * When false, Enter stores no history entries and both history keys do nothing.
     */
    public boolean historyEnabled = true;
    /**
     * True while Ctrl-Space selection mode is active; decides which key table
     * toggleSelectionAction installs next.
     */
    public boolean selectionMode = false;
    Model model;

    /**
     * Emacs motion keys bound to plain caret movement; these are reinstalled over the selection
     * table when selection mode ends. The Alt and Meta variants of F and B both map to word
     * motion.
     */
    static Keygroup[] caretKeys = {
            new Keygroup(KeyEvent.VK_B, InputEvent.CTRL_MASK, "caret-backward"),
            new Keygroup(KeyEvent.VK_F, InputEvent.CTRL_MASK, "caret-forward"),
            new Keygroup(KeyEvent.VK_P, InputEvent.CTRL_MASK, "caret-up"),
            new Keygroup(KeyEvent.VK_N, InputEvent.CTRL_MASK, "caret-down"),
            new Keygroup(KeyEvent.VK_F, InputEvent.ALT_MASK, "caret-next-word"),
            new Keygroup(KeyEvent.VK_F, InputEvent.META_MASK, "caret-next-word"),
            new Keygroup(KeyEvent.VK_B, InputEvent.ALT_MASK, "caret-previous-word"),
            new Keygroup(KeyEvent.VK_B, InputEvent.META_MASK, "caret-previous-word"),
            new Keygroup(KeyEvent.VK_A, InputEvent.CTRL_MASK, "caret-begin-line"),
            new Keygroup(KeyEvent.VK_E, InputEvent.CTRL_MASK, "caret-end-line")
    };

    /**
     * Same keystrokes in the same order as caretKeys, mapped to the selection-extending actions so
     * that motion grows the selection from the start anchored at toggle time.
     */
    static Keygroup[] selectionKeys = {
            new Keygroup(KeyEvent.VK_B, InputEvent.CTRL_MASK, "selection-backward"),
            new Keygroup(KeyEvent.VK_F, InputEvent.CTRL_MASK, "selection-forward"),
            new Keygroup(KeyEvent.VK_P, InputEvent.CTRL_MASK, "selection-up"),
            new Keygroup(KeyEvent.VK_N, InputEvent.CTRL_MASK, "selection-down"),
            new Keygroup(KeyEvent.VK_F, InputEvent.ALT_MASK, "selection-next-word"),
            new Keygroup(KeyEvent.VK_F, InputEvent.META_MASK, "selection-next-word"),
            new Keygroup(KeyEvent.VK_B, InputEvent.ALT_MASK, "selection-previous-word"),
            new Keygroup(KeyEvent.VK_B, InputEvent.META_MASK, "selection-previous-word"),
            new Keygroup(KeyEvent.VK_A, InputEvent.CTRL_MASK, "selection-begin-line"),
            new Keygroup(KeyEvent.VK_E, InputEvent.CTRL_MASK, "selection-end-line")
    };

    /**
     * Flips the find panel's preferred height between 0 and findPanelHeight and keeps its width,
     * then revalidates so the BorderLayout re-lays out the south strip. The test reads the
     * laid-out height, not the preferred one.
     */
    Action toggleFindAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            int width = findPanel.getWidth();
            if (findPanel.getHeight() > 0) {
                findPanel.setPreferredSize(new Dimension(width, 0));
            }
            else {
                findPanel.setPreferredSize(new Dimension(width, findPanelHeight));
            }
            panel.invalidate();
            panel.validate();
        }
    };

    /**
     * Ctrl-G leaves selection mode, collapses the selection to an empty one at the stored dot and
     * restores the caret keys. If the menu mask equals the Ctrl mask, menu-P, N and F coincide
     * with caret keys, so menu bindings go last to win.
     */
    Action cancelSelectionAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            selectionMode = false;
            textArea.select(getDot(), getDot());
            InputMap map = textArea.getInputMap();
            for (Keygroup kg : caretKeys) {
                kg.apply(map);
            }
            applyMenuBindings(map);
        }};

    /**
     * Ctrl-W cuts the selection, replacing the clipboard content, then ends selection mode;
     * cancelSelectionAction never reads its event, so null is accepted.
     */
    Action cutAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            myCut(false);
            cancelSelectionAction.actionPerformed(null);
        }};

    /**
     * Ctrl-Space flips selection mode and anchors the selection start at the stored dot. Entering
     * installs the selection keys; leaving installs the caret keys and then the menu bindings, as
     * cancelSelectionAction does.
     */
    Action toggleSelectionAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            selectionMode = !selectionMode;
            textArea.setSelectionStart(getDot());
            InputMap map = textArea.getInputMap();
            if (selectionMode) {
                for (Keygroup kg : selectionKeys) {
                    kg.apply(map);
                }
            }
            else {
                for (Keygroup kg : caretKeys) {
                    kg.apply(map);
                }
                applyMenuBindings(map);
            }
        }
    };

    /**
     * Ctrl-K selects from the stored dot up to the next newline and cuts it. If the dot already
     * sits on a newline, i stays 0 and becomes 1, so the newline is cut and the lines join. With
     * "ab\ncd" and dot 0, the first press cuts "ab" and the second cuts "\n".
     */
    Action killLineAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            textArea.setSelectionStart(getDot());
            int i = 0;
            // substring needs the dot to be no greater than the text length.
            char[] chars = textArea.getText().substring(getDot()).toCharArray();
            while (i < chars.length && chars[i] != '\n') {
                i++;
            }
            if (i == 0) {
                i++;
            }
            textArea.setSelectionEnd(getDot() + i);
            // Passes true when the previous press was also Ctrl-K, so repeated kills collect into
            // one clipboard string.
            myCut(wasKilling());
            setDot(textArea.getCaretPosition());
        }
    };

    /**
     * Menu-P steps to an older history entry and replaces the mark..dot span (the same span
     * keyPressed stores on Enter) with it. It does nothing when history is off or historyUp has no
     * older entry.
     */
    Action historyUpAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            if (!historyEnabled) {
                return;
            }
            String s = model.historyUp();
            if (s == null) {
                return;
            }
            textArea.select(getMark(), getDot());
            textArea.replaceSelection(s);
        }
    };

    /**
     * Menu-N steps back toward newer entries over the same mark..dot span; it stops once index 0
     * is reached.
     */
    Action historyDownAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            if (!historyEnabled) {
                return;
            }
            String s = model.historyDown();
            if (s == null) {
                return;
            }
            textArea.select(getMark(), getDot());
            textArea.replaceSelection(s);
        }
    };


    /**
     * Builds a default-sized area and a Model over that area's own document, then lays out the
     * panel.
     */
    public NVSyntaxTextArea() {
        this.textArea = new RSyntaxTextArea();
        this.model = new Model(this, textArea);
        init();
    }

    /**
     * Same as the default constructor, but with the given row and column counts.
     */
    public NVSyntaxTextArea(int row, int col) {
        this.textArea = new RSyntaxTextArea(row, col);
        this.model = new Model(this, textArea);
        init();
    }


    /**
     * Places the area in the caller's scroll pane. No Model is created here, so setModel must be
     * called before keys, actions or clear read the dot or mark.
     */
    public NVSyntaxTextArea(RTextScrollPane scrollPane) {
        textArea = new RSyntaxTextArea();
        this.scrollPane = scrollPane;
        init();
    }

    /**
     * Sets JavaScript highlighting, folding and anti-aliasing, installs this object as key
     * listener and the bindings, then puts the scroll pane in the centre of panel with the find
     * panel in the south slot.
     */
    public void init() {
        textArea.setSyntaxEditingStyle(SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT);
        textArea.setCodeFoldingEnabled(true);
        textArea.setAntiAliasingEnabled(true);
        textArea.setCaretPosition(0);
        textArea.setMargin(new Insets(0, 5, 0, 5));
        textArea.setFont(codeFont);
        // Being a key listener is what keeps the model's dot current and captures history on
        // Enter.
        textArea.addKeyListener(this);
        addBindings();
        // Reuses a given scroll pane by swapping in this area as its view; otherwise it creates
        // one.
        if (scrollPane == null) {
            scrollPane = new RTextScrollPane(textArea);
        }
        else {
            scrollPane.setViewportView(textArea);
        }
        scrollPane.setFoldIndicatorEnabled(true);
        panel.setLayout(new BorderLayout());
        findPanel = new FindPanel(this);
        findPanel.setBackground(Color.lightGray.brighter());
        // A zero preferred size hides the find panel until toggleFindAction gives it height.
        findPanel.setPreferredSize(new Dimension(0, 0));
        panel.add(scrollPane, BorderLayout.CENTER);
        panel.add(findPanel, BorderLayout.SOUTH);
    }

    /**
     * Empties the text and resets mark and dot to 0, so history capture and kill-line start from
     * offset 0.
     */
    public void clear() {
        textArea.setText("");
        setMark(0);
        setDot(0);
    }

    /**
     * Fills the area's input map with Emacs bindings. String values name actions the text area
     * provides; the others are this class's Action objects. Menu bindings are applied last, so
     * they win any shared keystroke.
     */
    protected void addBindings() {
        InputMap map = textArea.getInputMap();
        KeyStroke ks;

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_MASK);
        map.put(ks, "caret-backward");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK);
        map.put(ks, "caret-forward");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK);
        map.put(ks, "caret-up");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.CTRL_MASK);
        map.put(ks, "caret-down");
        // Ctrl-Space is bound to this class's toggle instead of a built-in name.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_MASK);
        map.put(ks, toggleSelectionAction);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_MASK);
        map.put(ks, "delete-next");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.ALT_MASK);
        map.put(ks, "caret-next-word");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.META_MASK);
        map.put(ks, "caret-next-word");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.ALT_MASK);
        map.put(ks, "caret-previous-word");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.META_MASK);
        map.put(ks, "caret-previous-word");

        ks = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK);
        map.put(ks, "caret-begin-line");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK);
        map.put(ks, "caret-end-line");
        // Ctrl-Y pastes the clipboard, taking back what Ctrl-K and Ctrl-W cut.
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_MASK);
        map.put(ks, "paste-from-clipboard");
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_K, InputEvent.CTRL_MASK);
        map.put(ks, killLineAction);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_W, InputEvent.CTRL_MASK);
        map.put(ks, cutAction);
        ks = KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK);
        map.put(ks, cancelSelectionAction);
        applyMenuBindings(map);
    }

    /**
     * Binds history up, history down and the find toggle to P, N and F with NVFrame's menu
     * modifier.
     */
    private void applyMenuBindings(InputMap map) {
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, NVFrame.menuShortcutMask), historyUpAction);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, NVFrame.menuShortcutMask), historyDownAction);
        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, NVFrame.menuShortcutMask), toggleFindAction);
    }

    /**
     * Removes the selected text, syncs the dot to the caret and puts the text on the system
     * clipboard with this object as owner. With prepend, the current clipboard string goes first,
     * so kills of "ab" then "\n" leave "ab\n". With no selection, an empty string is cut.
     */
    final void myCut(boolean prepend) {
        String sel = textArea.getSelectedText();
        if (sel == null) {
            sel = "";
        }
        textArea.replaceSelection("");
        setDot(textArea.getCaretPosition());
        String clipTxt = "";
        if (prepend) {
            Transferable clipboardContent = clipboard.getContents(this);
            // If the clipboard holds no string, the exception is printed and clipTxt stays empty,
            // so only the new text is stored.
            try {
                clipTxt = (String) clipboardContent.getTransferData(DataFlavor.stringFlavor);
            }
            catch (UnsupportedFlavorException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
        StringSelection selection = new StringSelection(clipTxt + sel);
        clipboard.setContents(selection, this);
    }

    /**
     * True only when the previous press was K with exactly the Ctrl modifier; an extra modifier
     * such as Shift gives false.
     */
    final boolean wasKilling() {
        if (previousKeyEvent == null) {
            return false;
        }
        return previousKeyEvent.getKeyCode() == KeyEvent.VK_K &&
                previousKeyEvent.getModifiers() == InputEvent.CTRL_MASK;
    }

    /**
     * Nothing to do on losing ownership; ClipboardOwner requires the method.
     */
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }

    /**
     * The dot recorded here is the caret before this key's own action runs. On Enter, the trimmed
     * text from mark to dot becomes a history entry, but only if the dot is not before the mark.
     */
    public void keyPressed(KeyEvent k) {
        previousKeyEvent = currentKeyEvent;
        currentKeyEvent = k;
        setDot(textArea.getCaretPosition());
        if (historyEnabled && k.getKeyCode() == KeyEvent.VK_ENTER &&
                getDot() >= getMark()) {
            // With mark 4, dot 12 and "x =  1 " at offsets 4..12, the entry stored is "x =  1".
            String s = textArea.getText().substring(getMark(), getDot()).trim();
            model.addHistory(s);
        }

    }

    public void keyReleased(KeyEvent k) {}

    public void keyTyped(KeyEvent k) {}

    public void addFocusListener(FocusListener listener) {
        textArea.addFocusListener(listener);
    }

    public void append(String text) {
        textArea.append(text);
    }

    public boolean contains(int i, int i1) {
        return textArea.contains(i, i1);
    }

    public boolean contains(Point point) {
        return textArea.contains(point);
    }

    public void copy() {
        textArea.copy();
    }

    public Caret getCaret() {
        return textArea.getCaret();
    }

    public final int getCaretLineNumber() {
        return textArea.getCaretLineNumber();
    }

    public CaretListener[] getCaretListeners() {
        return textArea.getCaretListeners();
    }

    public final int getCaretOffsetFromLineStart() {
        return textArea.getCaretOffsetFromLineStart();
    }

    public Font getFont() {
        return textArea.getFont();
    }

    public String getText() {
        return textArea.getText();
    }

    public String getText(int i, int i1) throws BadLocationException {
        return textArea.getText(i, i1);
    }

    /**
     * Clamps only the upper end to the text length; a negative position is passed on unchanged.
     */
    public void moveCaretPosition(int pos) {
        textArea.moveCaretPosition(Math.min(pos, textArea.getText().length()));
    }

    public void setCaret(Caret caret) {
        textArea.setCaret(caret);
    }

    /**
     * Clamps to the text length, like moveCaretPosition.
     */
    public void setCaretPosition(int n) {
        textArea.setCaretPosition(Math.min(n, textArea.getText().length()));
    }

    public void setText(String s) {
        textArea.setText(s);
    }

    public void addCaretListener(CaretListener listener) {
        textArea.addCaretListener(listener);
    }

    public void addKeyListener(KeyListener listener) {
        textArea.addKeyListener(listener);
    }

    public void removeCaretListener(CaretListener listener) {
        textArea.removeCaretListener(listener);
    }

    public void removeKeyListener(KeyListener listener) {
        textArea.removeKeyListener(listener);
    }

    /**
     * Model is the data structure associated with this component
     *
     * @param model the new model
     */
    public void setModel(Model model) {
        // Switching the document means text, mark, dot and history all come from the new model
        // from then on.
        this.model = model;
        textArea.setDocument(model.document);
    }

    public Model getModel() {
        return model;
    }

    /**
     * The dot is the caret offset recorded at the last key press or cut, not the live caret.
     */
    public int getDot() {
        return model.dot;
    }

    public int getMark() {
        return model.mark;
    }

    public void setDot(int i) {
        model.dot = i;
    }

    public void setMark(int i) {
        model.mark = i;
    }

    /**
     * One keystroke-to-action binding that can be reinstalled; apply overwrites whatever the map
     * held for that keystroke.
     */
    static class Keygroup {
        int keyCode;
        int modifiers;
        Object action;

        public Keygroup(int keyCode, int modifiers, Object action) {
            this.keyCode = keyCode;
            this.modifiers = modifiers;
            this.action = action;
        }

        public void apply(InputMap map) {
            KeyStroke ks = KeyStroke.getKeyStroke(keyCode, modifiers);
            map.put(ks, action);
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    static class FindPanel extends JPanel implements ActionListener {
        /**
         * The labelled find and replace fields form the top row and the four buttons the bottom
         * row, each row centred by glue.
         */
        JTextField findField = new JTextField(20);
        JTextField replaceField = new JTextField(20);
        JButton findButton = new JButton("Find");
        JButton replaceButton = new JButton("Replace");
        JButton replaceFindButton = new JButton("Rep/Find");
        JButton clearButton = new JButton("Clear");
        /**
         * The span of the last match. replaceText acts only while found is true and clears it
         * after one replacement, so a second Replace does nothing until the next find.
         */
        boolean found = false;
        int matchStart, matchEnd;
        final NVSyntaxTextArea editor;
        Font buttonFont;

        public FindPanel(NVSyntaxTextArea editor) {
            this.editor = editor;
            Box top = Box.createHorizontalBox();
            Box bottom = Box.createHorizontalBox();
            // Buttons and labels use the panel's font at 11 points.
            buttonFont = getFont().deriveFont(11.0f);
            this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.add(top);
            this.add(bottom);

            findField.setFont(smallFont);
            replaceField.setFont(smallFont);
            findButton.setFont(buttonFont);
            replaceButton.setFont(buttonFont);
            replaceFindButton.setFont(buttonFont);
            clearButton.setFont(buttonFont);

            findButton.addActionListener(this);
            replaceButton.addActionListener(this);
            replaceFindButton.addActionListener(this);
            clearButton.addActionListener(this);

            JLabel tmp;
            tmp = new JLabel("Find:");
            tmp.setFont(buttonFont);
            top.add(Box.createHorizontalGlue());
            top.add(tmp);
            top.add(Box.createHorizontalStrut(3));
            top.add(findField);
            top.add(Box.createHorizontalStrut(3));
            tmp = new JLabel("Replace:");
            tmp.setFont(buttonFont);
            top.add(tmp);
            top.add(Box.createHorizontalStrut(3));
            top.add(replaceField);
            top.add(Box.createHorizontalGlue());

            bottom.add(Box.createHorizontalGlue());
            bottom.add(findButton);
            bottom.add(Box.createHorizontalStrut(3));
            bottom.add(replaceButton);
            bottom.add(Box.createHorizontalStrut(3));
            bottom.add(replaceFindButton);
            bottom.add(Box.createHorizontalStrut(10));
            bottom.add(clearButton);
            bottom.add(Box.createHorizontalGlue());
        }

        /**
         * Dispatches on the source button. Rep/Find replaces the current match and then searches
         * on from the caret, which the replacement leaves after the inserted text.
         */
        public void actionPerformed(ActionEvent e) {
            if (e.getSource().equals(clearButton)) {
                findField.setText("");
                replaceField.setText("");
            }
            else if (e.getSource().equals(findButton)) {
                findText();
            }
            else if (e.getSource().equals(replaceButton)) {
                replaceText();
            }
            else if (e.getSource().equals(replaceFindButton)) {
                replaceText();
                findText();
            }
        }

        /**
         * Does a case-sensitive literal search forward from the caret and wraps to the start. In
         * "abcab" with the caret at 2, finding "ab" selects 3..5; from caret 5 the forward search
         * fails and the wrap selects 0..2.
         */
        public void findText() {
            // get range of current selection point to end
            int pos = editor.textArea.getCaretPosition();
            // Drops any old selection and match, so a failed search leaves none to replace.
            editor.textArea.setSelectionStart(pos);
            editor.textArea.setSelectionEnd(pos);
            found = false;
            String s = findField.getText();
            String editorString = editor.textArea.getText();
            int n = editorString.indexOf(s, pos);
            if (n > -1) {
                editor.textArea.setCaretPosition(n);
                matchStart = n;
                matchEnd = n + s.length();
                found = true;
                editor.textArea.setSelectionStart(matchStart);
                editor.textArea.setSelectionEnd(matchEnd);
            }
            else {
                // if not found, search beginning to select point
                n = editorString.indexOf(s);
                if (n > -1) {
                    editor.textArea.setCaretPosition(n);
                    matchStart = n;
                    matchEnd = n + s.length();
                    found = true;
                    editor.textArea.setSelectionStart(matchStart);
                    editor.textArea.setSelectionEnd(matchEnd);
                    found = true;

                }
            }
        }

        /**
         * Replaces the stored match span, not the current selection, with the replace field's
         * text.
         */
        public void replaceText() {
            String s = replaceField.getText();
            if (found) {
                editor.textArea.setSelectionStart(matchStart);
                editor.textArea.setSelectionEnd(matchEnd);
                editor.textArea.replaceSelection(s);
                found = false;
            }
        }
    }

    //////////////////////////////////////////////////////////////
    public static class Model {
        /**
         * The mark is where the current input starts; the dot is the last recorded caret. Both
         * start at 0.
         */
        int mark, dot;
        /**
         * Newest entry at index 0. historyIndex -1 means no entry is shown; after clearHistory it
         * is null, and both steps return null until addHistory sets it back to -1.
         */
        private Vector history;
        private Integer historyIndex;
        final NVSyntaxTextArea owner;
        Document document;

        /**
         * Takes the text area's current document, which setModel installs again when this model is
         * chosen.
         */
        public Model(NVSyntaxTextArea owner, RSyntaxTextArea textArea) {
            this.owner = owner;

            mark = 0;
            dot = 0;
           history = new Vector();
           historyIndex = -1;
            document = textArea.getDocument();
        }

        /**
         * Resets browsing and puts s first, but skips blank strings and an exact repeat of the
         * newest entry. Entering "a", "b", "b" stores ["b", "a"]. The index is reset even when s
         * is skipped.
         */
        public void addHistory(String s) {
            historyIndex = -1;
            if (s.trim().isEmpty()) {
                return;
            }
            if (history.size() > 0 && s.equals(history.elementAt(0))) {
                return;
            }
            history.add(0, s);
        }

        public void clearHistory() {
            history.clear();
            historyIndex = null;
        }

        /**
         * Moves toward newer entries and returns null at index 0 or -1. After two ups the index is
         * 1, so down returns element 0.
         */
        public String historyDown() {
            if (historyIndex == null || historyIndex.intValue() <= 0) {
                return null;
            }
            String s = (String) history.elementAt(historyIndex = historyIndex.intValue() - 1);
            return s;
        }

        /**
         * Moves toward older entries: from -1 the first call returns element 0. It returns null at
         * the last index; with an empty history, size - 1 is -1, which equals the starting index,
         * so the result is null.
         */
        public String historyUp() {
            if (historyIndex == null || historyIndex.intValue() == history.size() - 1) {
                return null;
            }
            String s = (String) history.elementAt(historyIndex = historyIndex.intValue() + 1);
            return s;
        }
    }
}
