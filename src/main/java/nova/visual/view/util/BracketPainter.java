/*
 * Highlight painter that keeps a link to its owning matcher; BracketMatcher removes only
 * highlights drawn with this type.
 */
package nova.visual.view.util;

import java.awt.Color;

import javax.swing.text.DefaultHighlighter;

class BracketPainter extends DefaultHighlighter.DefaultHighlightPainter
{
  final BracketMatcher   owner;

  public BracketPainter(BracketMatcher owner, Color color)
  {
    super(color);

    this.owner = owner;
  }
}
