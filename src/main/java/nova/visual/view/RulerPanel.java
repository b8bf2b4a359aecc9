/*
 * Paints an array view's rulers, with row ticks on the left and column ticks on the right, and the
 * agent vector's name centred between them. RulerMouseHandler reports the tick under the pointer
 * to setHighlight, which shows that tick's label as a tooltip. connect attaches a named model to
 * the owner's agent vector document.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;

import javax.swing.JOptionPane;

import nova.exception.CircularDefinitionException;
import nova.visual.Model;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

public class RulerPanel extends ControllerPanel
{
    /**
     * Row labels come first, followed by column labels; setHighlight indexes them in that order.
     */
    public String[] labels = null;
    /**
     * Holds whether the highlighted tick is a row tick, as reported by the mouse handler.
     */
    public boolean compareMode = false;
    /**
     * A value of -1 means no tick is highlighted.
     */
    public int selectedIndex = -1;

    public MouseAdapter mouseHandler = new RulerMouseHandler(this);

    final ArrayView owner;

    public RulerPanel(ArrayView view)
    {
    	super();

    	owner = view;

        setLayout(null);

        addMouseMotionListener(mouseHandler);
    }


    @Override
    public void paintComponent(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g;
		Color saveColor = g.getColor();

		/* Fill with background color */
		g.setColor(getBackground());
		// The owner's outer bounds are filled with the background, then both the outer and inner
		// bounds are outlined in black.
		g2.fill(owner.bounds);
		
		g.setColor(Color.black);
		g2.draw(owner.bounds);
		g2.draw(owner.innerBounds);

		// The colour in use on entry is restored before the ticks are drawn, so the ticks use it.
		g.setColor(saveColor);
		
		// Ticks sit 10 pixels apart starting at y 5, matching the mouse handler's hit bands.
		for (int i = 0; i < owner.rowCount; ++i)
		{
			g.drawLine(0, 5 + i * 10, 10, 5 + i * 10);
		}

		for (int i = 0; i < owner.colCount; ++i)
		{
			g.drawLine(70, 5 + i * 10, 80, 5 + i * 10);
		}

		// The name is measured with the owner's font metrics, drawn in the owner's font, and then
		// the previous font is restored.
		String label = owner.getAgentVectorDoc().getName();
		int labelWidth = owner.fontMetrics.stringWidth(label);
		Font prevFont = g.getFont();

		g.setFont(owner.font);
		g2.drawString(label, (getWidth() - labelWidth) / 2,
				getHeight() / 2 + 3);
		g.setFont(prevFont);
	}


    /**
     * The submodel check runs before the model is set, so a CircularDefinitionException leaves the
     * document untouched and only shows an error dialog.
     */
    public void connect(String name, Point p)
	{
		try {
			Model model = owner.getFrame().getCurrentProject().getChip(name);
			owner.getFrame().getEditor().checkSubmodel(model);

			owner.getAgentVectorDoc().setModel(model);
			owner.getAgentVectorDoc().refresh();
			owner.getAgentVectorDoc().updateDiagram();
		} catch (CircularDefinitionException e) {
			JOptionPane.showMessageDialog(
				owner.getFrame(),
				"Circular Definition Error: " + e.getMessage(),
				"Circuit Error",
                JOptionPane.ERROR_MESSAGE);
		}
	}


    /**
     * Returns early when nothing changed, so moving the pointer within the same tick does not
     * reset the tooltip.
     */
    public void setHighlight(boolean nextCompareMode, int nextSelectedIndex)
    {
        if (compareMode == nextCompareMode &&
            selectedIndex == nextSelectedIndex)
            return;

        compareMode = nextCompareMode;
        selectedIndex = nextSelectedIndex;

        if (nextSelectedIndex == -1)
            setToolTipText("");
        else {
            // Column ticks are offset past the row labels, and the index is clamped to the last
            // label. Example: with 3 rows, column 1 uses label 4.
            int labelIndex = nextSelectedIndex;
            if (!nextCompareMode)
                labelIndex += owner.rowCount;

            setToolTipText(labels[Math.min(labels.length - 1, labelIndex)]);
        }
    }


	public VisualElement getOwner()
    {
		return owner;
	}


	/**
	 * The controller is the owning array view.
	 */
	@Override
	public CanvasController getController()
    {
		return getOwner();
	}
}
