/*
 * Paints the pushed pin icon when the table's display reports it is pinned, and the plain pin
 * otherwise, at the panel's top-left corner.
 */
package nova.visual.view;

import java.awt.Graphics;

import javax.swing.JPanel;

class PinPanel4 extends JPanel
{
    final DataTablePanel view;


    PinPanel4(DataTablePanel view)
    {
    	super();

    	this.view = view;
    }


    @Override
    public void paintComponent(Graphics g)
    {
        if (view.getMultiDisplay().isPinned())
            g.drawImage(DataTablePanel.PIN_PUSHED_ICON.getImage(), 0, 0, null);
        else
            g.drawImage(DataTablePanel.PIN_ICON.getImage(), 0, 0, null);
    }
}
