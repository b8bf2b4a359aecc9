/*
 * Turns mouse movement over a ruler into a highlighted tick: the left edge strip maps to rows and
 * the right edge strip to columns.
 */
package nova.visual.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RulerMouseHandler extends MouseAdapter
{
	final RulerPanel panel;


	RulerMouseHandler(RulerPanel panel)
	{
		super();

		this.panel = panel;
	}


	@Override
	public void mouseMoved(MouseEvent e)
	{
		if (panel.labels == null) return;

		int mx = e.getX(),
			my = e.getY();
		boolean rowLabelMode = (mx < panel.getWidth() / 2);
		 
		/* Detect whether or not the pointer is within the ruler area */
		if ((!rowLabelMode || mx <= 10) && (rowLabelMode || mx >= panel.getWidth() - 10))
		{
			int count = rowLabelMode ? panel.owner.rowCount : panel.owner.colCount,
				index = -1;

			for (int i = 0; i < count; ++i) {
				// Tick i owns y strictly between 10i and 10i+10, centred on the tick line drawn at
				// 5+10i. Example: y 23 selects tick 2, while y 20 falls between two ticks and
				// selects nothing.
				if (my > 5 + i * 10 - 5 && my < 5 + i * 10 + 5) {
					index = i;
					break;
				}
			}

			panel.setHighlight(rowLabelMode, index);			
		} else {
			panel.setHighlight(rowLabelMode, -1);
		}
	}
}
