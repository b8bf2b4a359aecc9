/*
 * Wraps an RSyntaxTextArea set up for JavaScript in a scroll pane inside a panel whose bottom
 * holds a FindReplacePanel kept at zero height until toggled. It installs Emacs-style key bindings
 * and listens to its own key presses: each press records the caret as the stored selection end,
 * and Enter, when evalOnEnter is set, adds the trimmed text between the stored start and end to
 * the InputHistory. That InputHistory owns the document and the selection markers, so setModel
 * swaps text and markers together. The remaining methods delegate to the text area.
 */
package nova.common.component;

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
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.DefaultEditorKit;

import nova.visual.NVFrame;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxConstants;
import org.fife.ui.rtextarea.RTextScrollPane;

@SuppressWarnings( "rawtypes" )
public class CodeEditor implements ClipboardOwner, KeyListener 
{
	public static Font FONT_LARGE = new Font( "Courier", Font.PLAIN, 14 );
	public static Font FONT_SMALL = new Font( "Courier", Font.PLAIN, 11 );
	/**
	 * Height FoldToggleAction gives the fold bar when opening it.
	 */
	public static int EXPANDED_HEIGHT = 55;
	
	public RSyntaxTextArea textArea;
	private RTextScrollPane scrollPane = null;
	public JPanel container = new JPanel();
	
	public JPanel foldBar;
	/**
	 * keyPressed shifts the last event into previousKey so isPrecededByCtrlK can look one key
	 * back.
	 */
	private KeyEvent currentKey = null, previousKey = null;
	private Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
	
	public boolean evalOnEnter = true;
	public boolean enabled = false;
	
	/**
	 * Holds the stored selection start and end; the scroll-pane constructor leaves it unset until
	 * setModel is called, and both the selection accessors and keyPressed need it.
	 */
	InputHistory editorState;
	
	/**
	 * Pairs the same keys as SELECTION_BINDINGS with plain caret moves instead of
	 * selection-extending ones.
	 */
	@SuppressWarnings("deprecation")
	static KeyBinding[] CARET_BINDINGS = new KeyBinding[] {
		new KeyBinding( KeyEvent.VK_B, KeyEvent.CTRL_MASK, DefaultEditorKit.backwardAction ),
        new KeyBinding( KeyEvent.VK_F, KeyEvent.CTRL_MASK, DefaultEditorKit.forwardAction ),
        new KeyBinding( KeyEvent.VK_P, KeyEvent.CTRL_MASK, DefaultEditorKit.upAction ),
        new KeyBinding( KeyEvent.VK_N, KeyEvent.CTRL_MASK, DefaultEditorKit.downAction ),
        new KeyBinding( KeyEvent.VK_F, KeyEvent.ALT_MASK, DefaultEditorKit.nextWordAction ),
        new KeyBinding( KeyEvent.VK_F, KeyEvent.META_MASK, DefaultEditorKit.nextWordAction ),
        new KeyBinding( KeyEvent.VK_B, KeyEvent.ALT_MASK, DefaultEditorKit.previousWordAction ),
        new KeyBinding( KeyEvent.VK_B, KeyEvent.META_MASK, DefaultEditorKit.previousWordAction ),
        new KeyBinding( KeyEvent.VK_A, KeyEvent.CTRL_MASK, DefaultEditorKit.beginLineAction ),
        new KeyBinding( KeyEvent.VK_E, KeyEvent.CTRL_MASK, DefaultEditorKit.endLineAction )
	};
	
	@SuppressWarnings("deprecation")
	static KeyBinding[] SELECTION_BINDINGS = new KeyBinding[] {
		new KeyBinding( KeyEvent.VK_B, KeyEvent.CTRL_MASK, DefaultEditorKit.selectionBackwardAction ),
        new KeyBinding( KeyEvent.VK_F, KeyEvent.CTRL_MASK, DefaultEditorKit.selectionForwardAction ),
        new KeyBinding( KeyEvent.VK_P, KeyEvent.CTRL_MASK, DefaultEditorKit.selectionUpAction ),
        new KeyBinding( KeyEvent.VK_N, KeyEvent.CTRL_MASK, DefaultEditorKit.selectionDownAction ),
        new KeyBinding( KeyEvent.VK_F, KeyEvent.ALT_MASK, DefaultEditorKit.selectionNextWordAction ),
        new KeyBinding( KeyEvent.VK_F, KeyEvent.META_MASK, DefaultEditorKit.selectionNextWordAction ),
        new KeyBinding( KeyEvent.VK_B, KeyEvent.ALT_MASK, DefaultEditorKit.selectionPreviousWordAction ),
        new KeyBinding( KeyEvent.VK_B, KeyEvent.META_MASK, DefaultEditorKit.selectionPreviousWordAction ),
        new KeyBinding( KeyEvent.VK_A, KeyEvent.CTRL_MASK, DefaultEditorKit.selectionBeginLineAction ),
        new KeyBinding( KeyEvent.VK_E, KeyEvent.CTRL_MASK, DefaultEditorKit.selectionEndLineAction )
	};
	
	/**
	 * The key bindings refer to these fields, but the behavior comes from the class each one
	 * holds, not from the field name.
	 */
	Action toggleFoldAction = new FoldToggleAction( this );
	Action goToLineAction = new NormalModeAction( this );
	Action cutAction = new DismissAction( this );
	Action setMarkAction = new ToggleModeAction( this );
	Action killLineAction = new SelectLineAction( this );
	Action extendSelectionUpAction = new HistoryForwardAction( this );
	Action extendSelectionDownAction = new HistoryBackAction( this );
	
	public CodeEditor()
	{
		super();
		textArea = new RSyntaxTextArea();
		editorState = new InputHistory( this, textArea );
		setup();
	}
	
	public CodeEditor( int rows, int columns )
	{
		super();
		textArea = new RSyntaxTextArea( rows, columns );
		editorState = new InputHistory( this, textArea );
		setup();
	}
	
	/**
	 * Reuses the given scroll pane as the view's container; no InputHistory is created here.
	 */
	public CodeEditor( RTextScrollPane sp )
	{
		super();
		textArea = new RSyntaxTextArea();
		scrollPane = sp;
		setup();
	}
	
	/**
	 * Configure the edit control for use
	 */
	public void setup() 
	{
		textArea.setSyntaxEditingStyle( SyntaxConstants.SYNTAX_STYLE_JAVASCRIPT );
		textArea.setCodeFoldingEnabled( true );
		textArea.setAntiAliasingEnabled( true );
		textArea.setCaretPosition( 0 );
		textArea.setMargin( new Insets( 0,5,0,5 ));
		textArea.setFont( FONT_LARGE );
		textArea.addKeyListener( this );
		
		bindKeys();

		// A given scroll pane gets the text area as its view; otherwise a new one is built around
		// it.
		if ( scrollPane==null ) {
			scrollPane = new RTextScrollPane( textArea );
		} else {
			scrollPane.setViewportView( textArea );
		}
		scrollPane.setFoldIndicatorEnabled( true );

		container.setLayout( new BorderLayout() );
		
		foldBar = new FindReplacePanel( this );
		foldBar.setBackground( Color.lightGray.brighter() );
		// Zero preferred height keeps the fold bar hidden until FoldToggleAction expands it.
		foldBar.setPreferredSize( new Dimension(0,0) );
		
		container.add( scrollPane, BorderLayout.CENTER );
		container.add( foldBar, BorderLayout.SOUTH );
	}
	
	public void clear()
	{
		textArea.setText( "" );
		// Also resets the stored selection markers, which live in the InputHistory and not in the
		// text area.
		setSelectionStart( 0 );
		setSelectionEnd( 0 );
	}
	
	@SuppressWarnings("deprecation")
	protected void bindKeys()
	{
		InputMap map = textArea.getInputMap();
		
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_B, KeyEvent.CTRL_MASK ), DefaultEditorKit.backwardAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_F, KeyEvent.CTRL_MASK ), DefaultEditorKit.forwardAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_P, KeyEvent.CTRL_MASK ), DefaultEditorKit.upAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_N, KeyEvent.CTRL_MASK ), DefaultEditorKit.downAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_SPACE, KeyEvent.CTRL_MASK ), setMarkAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_D, KeyEvent.CTRL_MASK ), DefaultEditorKit.deleteNextCharAction );

        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_F, KeyEvent.ALT_MASK ), DefaultEditorKit.nextWordAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_F, KeyEvent.META_MASK ), DefaultEditorKit.nextWordAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_B, KeyEvent.ALT_MASK ), DefaultEditorKit.previousWordAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_B, KeyEvent.META_MASK ), DefaultEditorKit.previousWordAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_A, KeyEvent.CTRL_MASK ), DefaultEditorKit.beginLineAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_E, KeyEvent.CTRL_MASK ), DefaultEditorKit.endLineAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_Y, KeyEvent.CTRL_MASK ), DefaultEditorKit.pasteAction );
        
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_K, KeyEvent.CTRL_MASK ), killLineAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_W, KeyEvent.CTRL_MASK ), cutAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_G, KeyEvent.CTRL_MASK ), goToLineAction );
        // Applied last so that, where NVFrame.menuShortcutMask is Ctrl, Ctrl-P, Ctrl-N and Ctrl-F
        // end up on the history and fold actions instead of the caret moves mapped above.
        applyMenuBindings( map );
	}

	/**
	 * These use NVFrame's menu shortcut mask instead of a fixed modifier. The mode actions put
	 * them back after the caret and selection bindings, which overwrite them where the mask is
	 * Ctrl.
	 */
	void applyMenuBindings( InputMap map )
	{
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_P, NVFrame.menuShortcutMask ), extendSelectionUpAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_N, NVFrame.menuShortcutMask ), extendSelectionDownAction );
        map.put( KeyStroke.getKeyStroke( KeyEvent.VK_F, NVFrame.menuShortcutMask ), toggleFoldAction );
	}
	
	void copySelection( boolean appendToClipboard )
	{
		String selection = textArea.getSelectedText();
		if ( selection == null ) {
			selection = "";
		}
		// The selection is removed from the text in every case, and the stored end follows the
		// caret left behind.
		textArea.replaceSelection( "" );
		setSelectionEnd( textArea.getCaretPosition() );
		
		String oldContents = "";
		// When appending, the current clipboard string goes in front of the new text; if it can't
		// be read as a string the stack trace is printed and only the selection is stored.
		if ( appendToClipboard ) {
			Transferable contents = clipboard.getContents( this );
			try {
				oldContents = (String)contents.getTransferData( DataFlavor.stringFlavor );
			} catch ( UnsupportedFlavorException e1 ) {
				e1.printStackTrace();
			} catch ( IOException e1 ) {
				e1.printStackTrace();
			}
		}
		StringSelection data = new StringSelection( oldContents+selection );
		clipboard.setContents( data, this );
	}
	
	@SuppressWarnings("deprecation")
	final boolean isPrecededByCtrlK() 
	{
		if ( previousKey == null ) return false;
		// Modifiers must equal Ctrl exactly, so a preceding Ctrl-Shift-K does not count.
		return previousKey.getKeyCode() == KeyEvent.VK_K && previousKey.getModifiers() == KeyEvent.CTRL_MASK;
	}

	public void keyPressed( KeyEvent arg0 )
	{
		previousKey = currentKey;
		currentKey = arg0;

		// The caret is read before the key itself takes effect, so the stored end is the position
		// at the time of the press.
		setSelectionEnd( textArea.getCaretPosition() );
		if ( evalOnEnter && arg0.getKeyCode() == KeyEvent.VK_ENTER )
		{	
			// Example: start 2 and end 9 record the trimmed text at offsets 2 to 8; if the end
			// lies before the start nothing is recorded.
			if ( getSelectionEnd() >= getSelectionStart() ) 
			{
				String evalStr = textArea.getText().substring( getSelectionStart(), getSelectionEnd() ).trim();
				editorState.addEntry( evalStr );
			}
		}
	}

	public void keyReleased( KeyEvent arg0 ) { }

	public void keyTyped( KeyEvent arg0 ) { }

	public void lostOwnership( Clipboard arg0, Transferable arg1 ) { }

	public void addFocusListener( FocusListener arg0 ) {
		textArea.addFocusListener( arg0 );		
	}

	public void append( String str ) {
		textArea.append( str );		
	}

	public boolean contains( int arg0, int arg1 ) {
		return textArea.contains( arg0, arg1 );
	}

	public boolean contains( Point p ) {
		return textArea.contains( p );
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

	public final int getCaretColumn() {
		return textArea.getCaretOffsetFromLineStart();
	}

	public Font getFont() {
		return textArea.getFont();
	}

	/**
	 * The text access methods share this editor's monitor, so no two of these synchronized calls
	 * run at once.
	 */
	public synchronized String getText() {
		return textArea.getText();
	}

	public synchronized String getText( int offs, int len ) throws BadLocationException {
		return textArea.getText( offs, len );
	}

	public synchronized void moveCaretPosition( int pos ) {
		// Only the upper bound is clamped: with 10 characters, a request for 15 goes to 10.
		textArea.moveCaretPosition( Math.min( pos, textArea.getText().length() ));
	}

	public synchronized void setCaret( Caret c ) {
		textArea.setCaret( c );
	}

	public synchronized void setCaretPosition( int pos ) {
		textArea.setCaretPosition( Math.min( pos, textArea.getText().length() ));
	}

	public synchronized void setText( String str ) {
		textArea.setText( str );		
	}

	public void addCaretListener( CaretListener arg0 ) {
		textArea.addCaretListener( arg0 );
	}
	
	public void addKeyListener( KeyListener arg0 ) {
		textArea.addKeyListener( arg0 );
	}
	
	public void removeCaretListener( CaretListener arg0 ) {
		textArea.removeCaretListener( arg0 );
	}

	public void removeKeyListener( KeyListener arg0 ) {
		textArea.removeKeyListener( arg0 );
	}

	public void setModel( InputHistory newEditorState )
	{
		editorState = newEditorState;
		// The text area switches to the history's document, so text and selection markers come
		// from the same InputHistory.
		textArea.setDocument( editorState.document );
	}
	
	public InputHistory getModel() {
		return editorState;
	}
	
	/**
	 * These read and write the InputHistory markers, not the text area's own selection.
	 */
	public int getSelectionEnd() { return editorState.lastEnd; }
	public int getSelectionStart() { return editorState.lastStart; }
	public void setSelectionEnd( int newEnd ) { editorState.lastEnd = newEnd; }
	public void setSelectionStart( int newStart ) { editorState.lastStart = newStart; }
}
