/*
 * Highlight painter that also keeps its owning BracketMatcher, letting clearHighlights pick out
 * bracket highlights by type.
 */
package nova.common.component;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

class BracketPainter extends DefaultHighlighter.DefaultHighlightPainter
{
	final BracketMatcher matcher;
	public BracketPainter( BracketMatcher owner, Color flashColor )
	{
		super( flashColor );
		matcher = owner;
	}
}
