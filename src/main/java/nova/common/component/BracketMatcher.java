/*
 * Highlights the partner of a bracket next to the caret in a text component. On each caret move it
 * removes its own earlier highlights and, when enabled, looks for a closing bracket just before
 * the caret or an opening bracket at it, scans the text for the partner while counting nesting
 * depth, and marks both characters with one of two BracketPainter colors.
 */
package nova.common.component;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class BracketMatcher implements CaretListener
{
	private static final SimpleAttributeSet fontAttrs = new SimpleAttributeSet();
	private static final SimpleAttributeSet highlightAttrs = new SimpleAttributeSet();
	private static final char[] BRACKETS = {'(',')','[',']','{','}'};
	private JTextComponent editor;
	private boolean enabled = false;
	
	static
	{
		StyleConstants.setFontFamily( fontAttrs, "Courier" );
		StyleConstants.setFontSize( fontAttrs, 12 );
		
		StyleConstants.setFontFamily( highlightAttrs, "Courier" );
		StyleConstants.setFontSize( highlightAttrs, 12 );
		StyleConstants.setBackground( highlightAttrs, Color.blue );
		StyleConstants.setForeground( highlightAttrs, Color.white );
	}
	/**
	 * Index 0 paints pairs found by scanning forward, index 1 pairs found by scanning backward.
	 */
	Highlighter.HighlightPainter[] highlightPainters = new BracketPainter[] {
		new BracketPainter( this, new Color(200, 255, 200) ),
		new BracketPainter( this, new Color(255, 200, 200) )
	};
	
	public BracketMatcher( JTextComponent forTextComponent ) {
		editor = forTextComponent;
	}
	
	public void setEnabled( boolean e ) {
		enabled = e;
		clearHighlights();
	}
	
	public void caretUpdate( CaretEvent event ) {

		clearHighlights();
		
		if (!enabled)
			return;
		
		int dot = event.getDot();
		String text = editor.getText();
		// BRACKETS holds open/close pairs at even/odd indexes; the first pair that passes either
		// test wins, and a closing bracket before the caret is tested before an opening one at it.
		for ( int i=0 ; i<BRACKETS.length ; i+=2 ) {
			char left=BRACKETS[i], right=BRACKETS[i+1];
			
			if ( dot>0 && text.charAt(dot-1)==right ) {
				highlightBackward( dot-1, text, left, right );
				break;
			} else if ( dot<text.length() && text.charAt(dot)==left ) {
				highlightForward( dot+1, text, left, right );
				break;
			}
		}
	}
	
	/**
	 * Example: for "(a)" with the caret at 3, pos is 2; the scan meets 'a', then '(' at 0, depth
	 * drops to 0 and offsets 2 and 0 are marked. With no partner the loop ends at -1 and the
	 * toolkit beeps instead.
	 */
	private void highlightBackward( int pos, String text, char left, char right ) {
		int depth = 1;
		int i = pos-1;
		for ( ; i>=0 ; i-- ) {
			if ( text.charAt(i) == right )
				depth++;
			if ( text.charAt(i) == left )
				depth--;
			if ( depth == 0 )
				break;
		}
		if ( i<0 ) {
			Toolkit.getDefaultToolkit().beep();
			return;
		}
		addHighlight( pos, 1 );
		addHighlight( i, 1 );
	}
	
	// pos is the index just after the opening bracket
	private void highlightForward( int pos, String text, char left, char right ) {
		int depth = 1;
		int i = pos;
		for ( ; i<text.length() ; i++ ) {
			if ( text.charAt(i) == left )
				depth++;
			if ( text.charAt(i) == right )
				depth--;
			if ( depth == 0 )
				break;
		}
		// An unmatched opening bracket is left unmarked, without a beep.
		if ( i>=text.length() )
			return;
		addHighlight( pos-1, 0 );
		addHighlight( i, 0 );
	}
	
	private void addHighlight( int pos, int which ) {
		Highlighter hilites = editor.getHighlighter();
		try {
			hilites.addHighlight( pos, pos+1, highlightPainters[ which ] );
		} catch ( BadLocationException ble ) {
			ble.printStackTrace();
		}
	}
	
	/**
	 * Only BracketPainter highlights are removed, so highlights added by other painters survive.
	 */
	private void clearHighlights() {
		Highlighter hiliter = editor.getHighlighter();
		Highlighter.Highlight[] items = hiliter.getHighlights();
		for ( int i=0 ; i<items.length ; i++ )
			if ( items[i].getPainter() instanceof BracketPainter )
				hiliter.removeHighlight( items[i] );
	}
}
