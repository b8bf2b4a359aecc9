package nova.visual.view.util;

import java.awt.Color;
import java.awt.Toolkit;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A caret listener that highlights the bracket matching the
 * one next to the caret.
 */
public class BracketMatcher implements CaretListener
{
  private static final SimpleAttributeSet normalStyle = new SimpleAttributeSet();

  private static final SimpleAttributeSet matchStyle = new SimpleAttributeSet();

  static
  {
    StyleConstants.setFontFamily(normalStyle, "Courier");
    StyleConstants.setFontSize(normalStyle,12);

    StyleConstants.setFontFamily(matchStyle, "Courier");
    StyleConstants.setFontSize(matchStyle,12);
    StyleConstants.setBackground(matchStyle, Color.blue);
    StyleConstants.setForeground(matchStyle, Color.white);
  }

  /**
   * Openers and closers alternate, so index i and i + 1 form one pair. The scan steps by 2.
   */
  private static final char[] BRACKETS = {'(',')', '[',']', '{', '}' };

  /**
   * Constructor specialized on a given text component.
   */
  public BracketMatcher(JTextComponent textComponent)
  {
    this.textComponent = textComponent;
  }

  /**
   * Sets whether this matcher is active.
   */
  public void setMatching(boolean newValue)
  {
    matching = newValue;
    clearHighlights();
  }

  /**
   * Highlights a matching bracket pair after each caret move.
   */
  @Override
  public void caretUpdate(CaretEvent event)
  {
    // Old bracket highlights are cleared first, so neither turning matching off nor moving the
    // caret leaves stale ones behind.
    clearHighlights();

    if(!matching)
    {
      return;
    }

    int dot = event.getDot();
    String text = textComponent.getText();
    for(int i = 0; i < BRACKETS.length; i += 2)
    {
      char opener = BRACKETS[i];
      char closer = BRACKETS[i + 1];
      // A closer just before the caret wins over an opener just after it. Only the first pair
      // found is matched.
      if(dot > 0 && text.charAt(dot - 1) == closer)
      {
        findOpening(dot - 1, text, opener, closer);
        return;
      }
    }
    for(int i = 0; i < BRACKETS.length; i += 2)
    {
      char opener = BRACKETS[i];
      char closer = BRACKETS[i + 1];
      if(dot < text.length() && text.charAt(dot) == opener)
      {
        findClosing(dot + 1, text, opener, closer);
        return;
      }
    }
  }

  // Finds the opening partner of a closing bracket
  private void findOpening(int dot, String text, char opener, char closer)
  {
    // dot is the closer's index. The scan goes left and counts nesting. For "(a(b))" with the
    // caret at 6, it skips the inner pair and stops at 0.
    int level = 1; int end;
    for(end = dot - 1; end >= 0; end--)
    {
      if(text.charAt(end) == closer)
      {
        level++;
      }
      if(text.charAt(end) == opener)
      {
        level--;
      }
      if(level == 0)
      {
        break;
      }
    }
    // If there is no partner, it beeps and highlights nothing.
    if(end < 0)
    {
      Toolkit.getDefaultToolkit().beep();
      return;
    }
    highlight(dot, 1);
    highlight(end, 1);
  }

  // Finds the closing partner of an opening bracket
  // (dot is the position just after the opener)
  private void findClosing(int dot, String text, char opener, char closer)
  {
    int level = 1;
    int end;
    for(end = dot; end < text.length(); end++)
    {
      if(text.charAt(end) == opener)
      {
        level++;
      }
      if(text.charAt(end) == closer)
      {
        level--;
      }
      if(level == 0)
      {
        break;
      }
    }
    // If there is no partner, nothing is highlighted.
    if(end >= text.length())
    {
      return;
    }
    // findOpening highlights with painter 1 and findClosing with painter 0, so the two search
    // directions show different colors.
    highlight(dot - 1, 0);
    highlight(end, 0);
  }


  // Highlights the character at a given position
  // with the painter at the given index.
  // @param pos the text position of the bracket to highlight
  private void highlight(int pos, int format)
  {
    Highlighter hl = textComponent.getHighlighter();
    try
    {
      hl.addHighlight(pos, pos + 1, painters[format]);
    }
    catch(BadLocationException ex)
    {
      ex.printStackTrace();
    }
  }

  // Removes all highlights for brackets
  private void clearHighlights()
  {
    Highlighter hl = textComponent.getHighlighter();
    Highlighter.Highlight[] highlights = hl.getHighlights();
    for(int i = 0; i < highlights.length; i++)
    {
      // Only highlights painted by BracketPainter are removed. Other highlights on the same
      // component survive.
      if(highlights[i].getPainter() instanceof BracketPainter)
      {
        hl.removeHighlight(highlights[i]);
      }
    }
  }

  private boolean              matching     = false;

  private JTextComponent       textComponent;

  /**
   * Indices 0 and 1 are the format values passed to highlight.
   */
  Highlighter.HighlightPainter[] painters   =
                               new BracketPainter[]
                               {
                                 new BracketPainter(this,
                                   new Color(200,255,200)),
                                 new BracketPainter(this,
                                   new Color(255,200,200))
                               };
}
