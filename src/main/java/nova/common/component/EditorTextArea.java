package nova.common.component;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import nova.visual.NVFrame;

/**
 * EditorTextArea is a JTextArea with line wrapping,
 * undo and redo, and Emacs-style caret key bindings.
 */
public class EditorTextArea extends JTextArea {
	
	/** An EditorTextArea */
	public EditorTextArea() {
		init();
	}
	
	/** An EditorTextArea with the given size */
	public EditorTextArea(int rows, int columns) {
		super(rows, columns);
		init();
	}
	
	/**
	 * Initializes this EditorTextArea: line and word wrap,
	 * undo and redo, margins, font, caret tracking and key bindings.
	 */
	private void init() {
		setLineWrap(true);
		setWrapStyleWord(true);
		
		// Make the document UndoableEdits actually notify this
		// UndoManager when they do their thing
		getDocument().addUndoableEditListener(new EditorUndoListener(this));
		
		// The Undo and Redo actions need to be aware of one another
		undoAction.setPeer(redoAction);
		// Each action refreshes its peer after running, so both peers must be set before the first
		// undo or redo.
		redoAction.setPeer(undoAction);
		
		setCaretPosition(0);
		
		// Pad the text
		setMargin(new Insets(5, 5, 5, 5));
		
		// The font is read once here, so reassigning the static editorFont affects only text areas
		// created afterwards.
		setFont(editorFont);
		
		// Track the caret
		caretTracker = new BracketMatcher(this);
		// The tracker is also switched by focus changes and setActive, and whichever runs last
		// decides its state.
		addCaretListener(caretTracker);
		
		// bindKeys is protected. An override runs during construction, before the subclass's own
		// fields are initialized.
		bindKeys();
		
		addFocusListener(new EditorFocusListener(this));
	}
	
	/**
	 * Installs the caret movement and undo/redo key bindings.
	 */
	protected void bindKeys() {
		// Maps keystrokes to DefaultEditorKit action names, replacing any look-and-feel binding
		// for the same keystroke.
		InputMap inputMap = getInputMap();
		
		// CTRL-B: PreviousCharacterAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK), "caret-backward");
		
		// CTRL-F: NextForwardAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_MASK), "caret-forward");
		
		// CTRL-P: PreviousLineAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK), "caret-up");
		
		// CTRL-N: NextLineAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_N, KeyEvent.CTRL_MASK), "caret-down");
		
		// ALT-F / META-F: NextWordAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.ALT_MASK), "caret-next-word");
		// Both Alt and Meta are bound, so word motion works with either modifier.
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.META_MASK), "caret-next-word");
		
		// ALT-B / META-B: PreviousWordAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.ALT_MASK), "caret-previous-word");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.META_MASK), "caret-previous-word");
		
		// CTRL-A: BeginLineAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK), "caret-begin-line");
		
		// CTRL-E: EndLineAction
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK), "caret-end-line");
		
		// Undo
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, NVFrame.menuShortcutMask), undoAction);
		
		// Redo
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, NVFrame.menuShortcutMask), redoAction);
	}
	
	/**
	 * Every document edit reaches this manager through EditorUndoListener.
	 */
	UndoManager undoManager = new UndoManager();
	private UndoAction undoAction = new UndoAction(undoManager);
	private RedoAction redoAction = new RedoAction(undoManager);
	
	BracketMatcher caretTracker;
	
	public int caretX = 0;
	public int caretY = 0;
	
	/** Sets whether this TextArea is in live working state */
	public void setActive(boolean isActive) {
		// A later focus change overrides this setting.
		caretTracker.setEnabled(isActive);
	}
	
	/** The font used by every EditorTextArea. */
	public static Font editorFont = new Font("Courier", Font.PLAIN, 13);
	
};
