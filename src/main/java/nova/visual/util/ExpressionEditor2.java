/*
 * Edits a code chip's program in a modal option dialog and compiles the result into the chip's
 * evaluable source. The code editor, its container and the comment area are static, so every
 * instance works on the same components and their text carries over between calls. edit builds
 * fresh function and property lists, shows the dialog, and on OK checks the text with
 * ScriptChecker. It then stores the source, text, signature and comment on the chip and notifies
 * users of its code model. apply rebuilds the source from stored results without showing a dialog.
 */
package nova.visual.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import nova.common.Evaluable;
import nova.common.ScriptChecker;
import nova.common.component.CodeEditor;
import nova.common.component.EditorTextArea;
import nova.script.Primops;
import nova.visual.doc.CodeChip;

/**
 * Expression editor
 *
 */
public class ExpressionEditor2 {
    
    public final static Color highlightColor = Color.red.brighter().brighter();
    
    public final static Color textColor = Color.black;

    public final static int WIDTH = 150;
    
    public final static int HEIGHT = 50;
    
    /**
     * Loaded once with the class. getFunctionNames hands out copies, so sorting in edit never
     * reorders this array.
     */
    private final static String[] functionNames = Primops.getNames();
    
    private final static String[] propertyNames = Primops.getPropNames();
    
    /**
     * A single CodeEditor serves the whole class. editor and buttonPanel are its text area and its
     * container.
     */
    private final static CodeEditor helper = new CodeEditor ();

    static final JTextArea editor = helper.textArea;
    
    /**
     * On OK, its trimmed text becomes the chip's comment. errorScroll wraps it.
     */
    static final JTextArea expressionArea = new EditorTextArea ();

    static final JScrollPane errorScroll;
    
    static final JPanel buttonPanel = helper.container;
    
    /**
     * Shared constant source that evaluates to 0.0. apply uses it when a chip has no results.
     */
    public final static Evaluable zeroExpression = new ZeroExpression();
    
    private Component parent;

    /**
     * Set only by the constructor that takes an explicit parent. When it is set, compile errors
     * are not shown in a message dialog.
     */
    private boolean embedded = false;
    
    static {
        buttonPanel.setPreferredSize(new Dimension (600,250));
        expressionArea.setLineWrap(true);
        expressionArea.setWrapStyleWord(true);
        errorScroll = new JScrollPane (expressionArea);
        errorScroll.setPreferredSize(new Dimension (600,60));
    }

    /**
     * On OK, the text of these three areas is passed to setSignature as its init, update and state
     * parts.
     */
    JTextArea initArea = new EditorTextArea ();

    JTextArea updateArea = new EditorTextArea ();
    
    JTextArea stateArea = new EditorTextArea ();

    JScrollPane expressionScroll;
    
    JScrollPane initScroll;
    
    JScrollPane updateScroll;
    
    JScrollPane stateScroll;
    
    JScrollPane extraScroll;

    JLabel statusLabel;
    
    CodeChip model;
    
    JList functionList;
    
    JList propertyList;
    
    /**
     * The parent is the panel of the chip's program view, so the chip must already have one.
     */
    public ExpressionEditor2(CodeChip model) {
        this.model = model;
        this.parent = model.getProgramView().getPanel ();
    }
    
    public ExpressionEditor2(CodeChip model, Component parent) {
        this.model = model;
        this.parent = parent;
        this.embedded = true;
    }

    /**
     * With no stored results, the chip gets the constant zero expression. Otherwise a
     * ScriptChecker built from the results and the chip name becomes its source.
     */
    public void apply() {
        if (model.getResults() == null) {
            model.setSource(zeroExpression);
            return;
        }
        ScriptChecker evaluator = new ScriptChecker(model.getResults(),
                model.getName ());
        model.setSource(evaluator);
    }
    
    /**
     * functionList is created only in edit, so this must follow a call to edit.
     */
    public void setEditing(boolean active) {
        editor.setEnabled(active);
        functionList.setEnabled(active);
        buttonPanel.setEnabled(active);
        expressionScroll.setEnabled(active);
        initScroll.setEnabled(active);
        updateScroll.setEnabled(active);
        stateScroll.setEnabled(active);
        statusLabel.setEnabled(active);
    }
    
    /**
     * Every shorter overload delegates to the five-argument form and passes null for what it
     * omits.
     */
    public boolean edit(String name) {
        return edit (null, name, null, null, null);
    }
    
    public boolean edit(JComponent statusLabel, String name, JPanel extraPanel) {
        return edit (statusLabel, name, extraPanel, null, null);
    }
    
    public boolean edit(JComponent statusLabel, String name, JPanel extraPanel,
            OptionDialogListener callback) {
        return edit (statusLabel, name, extraPanel, null, callback);
    }
    
    public boolean edit(JComponent statusLabel, String name, JPanel extraPanel,
            JPanel extraPanel2) {
        return edit (statusLabel, name, extraPanel, extraPanel2, null);
    }
    
    public boolean edit(JComponent statusLabel, String name, JPanel extraPanel,
            JPanel extraPanel2, OptionDialogListener callback) {
        
        // Sorting a fresh copy lists the functions alphabetically without touching the shared name
        // array.
        String [] elements = getFunctionNames ();
        Arrays.sort(elements);
        functionList = new JList(elements);
        propertyList = new JList(propertyNames);
        MemberListPanel panel = new MemberListPanel(
                this, statusLabel, extraPanel, extraPanel2, name); 
        
        // Selects the shared editor's existing text before the dialog opens.
        editor.selectAll();
        JOptionPane optionPane = new JOptionPane(panel,
                JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog dialog = optionPane.createDialog(parent, "Program Code");
        // The callback sees the pane and the dialog before they are shown, so it can adjust them.
        if (callback != null) {
            callback.handleDialog(optionPane, dialog);
        }
        dialog.addWindowFocusListener(new DialogFocusListener(this));
        // A dialog from JOptionPane.createDialog is modal, so this call blocks until the dialog
        // closes.
        dialog.setVisible(true);

        // The program view is repainted whether the dialog ended with OK or not.
        model.getProgramView().getPanel ().repaint ();
        
        Integer value = (Integer) optionPane.getValue();
        // OK_OPTION is 0. Closing the window leaves the value null, which is treated like cancel.
        if (optionPane.getValue() != null && value == 0) {
            ScriptChecker evaluator = new ScriptChecker(
                    editor.getText(), model.getName ());
            
            // The checker becomes the source even when it reports errors. The text, signature and
            // comment below are stored in that case too.
            model.setSource(evaluator);
            if (evaluator.isError() && !embedded) {
                StringBuffer sb = new StringBuffer ("Expression Error(s):\n");
                sb.append (evaluator.getErrorReport ());
                Toolkit.getDefaultToolkit ().beep ();
                JOptionPane.showMessageDialog(
                        parent,
                        sb.toString(),
                        "Expression Error", JOptionPane.ERROR_MESSAGE);
                model.getProgramView().getPanel ().repaint ();
            }
            model.setSourceText(editor.getText ());
            model.setSignature (initArea.getText (), updateArea.getText (), stateArea.getText ());
            String displayString = expressionArea.getText ().trim ();
            model.setComment(displayString);
            model.refreshView ();
            model.getCodeModel ().notifyUsers ();
            
            // True only when OK was pressed and the program checked without errors.
            return !evaluator.isError();
        } else {
            return false;
        }
    }
    
    public String getExpression() {
        return editor.getText ();
    }

    /**
     * Returns a new array on each call, so callers may sort or change it freely.
     */
    public String [] getFunctionNames() {
        Vector<String> elements = new Vector();
        elements.addAll(Arrays.asList(functionNames));
        return elements.toArray(new String[0]);
    }

}
