/*
 * Relays clicks on the table's two mode radios: only the Compare radio turns fixed-step on, and
 * any other source turns it off.
 */
package nova.visual.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CompareModeListener implements ActionListener
{
	final DataTablePanel view;
	
	
	CompareModeListener(DataTablePanel view)
	{
		this.view = view;
	}
	
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		view.getMultiDisplay().setFixedStepAndClear(e.getSource().equals(view.compareRadio));
	}
}
