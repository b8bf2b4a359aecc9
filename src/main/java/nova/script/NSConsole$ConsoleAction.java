/*
 * Routes every console toolbar button and the auto mode, timeline and interactive mode toggles
 * through one action class. actionPerformed picks a branch from the action's current name, calls
 * the matching NSConsole method and usually sets the console's button state afterwards. Because
 * the name selects the branch, relabelling an action changes what a click does: while RUNNING the
 * run action is named "Stop", so its click reaches the stop branch. Unless a branch returns early,
 * focus goes back to the console's frame at the end.
 */
package nova.script;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import nova.visual.SaveResult;

/* 
 * Action for the console toolbar and also the auto mode, timeline and
 * interactive mode toggle buttons
 */

public class NSConsole$ConsoleAction extends AbstractAction {
	final NSConsole console;

	public NSConsole$ConsoleAction(NSConsole console, String name) {
		super(name);
		this.console = console;
	}	

	/**
	 * Renaming changes which branch of actionPerformed a later click takes, since dispatch
	 * compares this name.
	 */
	public void setName(String newName) {
		putValue(Action.NAME, newName);
	}

	public void actionPerformed(ActionEvent e) {
		String an = (String)getValue(Action.NAME); 
		if (an.equalsIgnoreCase("new")) {
			console.newNS(SaveResult.NOTSAVED, false);
		}
		else if (an.equalsIgnoreCase("open ...")) {
			console.loadNS(null);
		}
		else if (an.equalsIgnoreCase("reload file")) {
			console.loadNS(console.file);
		}
		else if (an.equalsIgnoreCase("save")) {
			console.saveNS(console.file);
		}
		else if (an.equalsIgnoreCase("save as ...")) {
			console.saveNS(null);
		}
		else if (an.equalsIgnoreCase("capture")) {
			console.setButState(NSConsole$ButState.CAPTURE);
			console.setTimeLineButEnabled(true);
			console.capture();
		}
		else if (an.equalsIgnoreCase("load")) {
			console.setButState(NSConsole$ButState.EXEC);
			console.setTimeLineButEnabled(true);
			console.loadProgram();
			
		}
		
		else if (an.equalsIgnoreCase("exec")) {
				// With a run in progress, clicking the run button (then labelled Stop) stops it
				// first; the 200 ms pause and invokeLater queue the new exec behind that stop on
				// the event thread.
				if (console.butState == NSConsole$ButState.RUNNING) {
					console.runButton.doClick();
					try {
						Thread.sleep((long)(200));
					}
					catch (InterruptedException ex) {

					}
				SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
				    	
					    console.setButState(NSConsole$ButState.RUNNING);
					    console.execProgram();
				    }
				});
				return;	    
		}
				console.setButState(NSConsole$ButState.RUNNING);
				console.execProgram();
		}
		
		else if (an.equalsIgnoreCase("init")) {
			console.init();
			console.setTimeLineButEnabled(true);
			console.setButState(NSConsole$ButState.STOPPED);		}
		
		else if (an.equalsIgnoreCase("step")) {
			console.step();
			console.setButState(NSConsole$ButState.STOPPED);
		}
		
		else if (an.equalsIgnoreCase("back")) {
			console.back();
			console.setButState(NSConsole$ButState.STOPPED);
		}

		else if (an.equalsIgnoreCase("run")) {
			// A second Run while already RUNNING is ignored, so run() is not started twice.
			if(console.butState==NSConsole$ButState.RUNNING) return;
			console.setButState(NSConsole$ButState.RUNNING);
			console.run();
		}

		else if (an.equalsIgnoreCase("stop")) {
				
			if (console.butState == NSConsole$ButState.STOPPED) {
				return;
			}
			console.stop();
			console.setButState(NSConsole$ButState.STOPPED);
		}
		
		else if (an.equalsIgnoreCase("timeline")) {
			// The event source is cast to JToggleButton, so this branch and the two below only
			// work when fired from a toggle button.
			JToggleButton b = (JToggleButton)e.getSource();
			console.timelineOn = b.isSelected();
			if (console.runManager != null) {
				console.runManager.setVisibleState(console.timelineOn);
			}
		}		    
		else if (an.equalsIgnoreCase("automode")) {
			JToggleButton b = (JToggleButton)e.getSource();
			console.autoMode = b.isSelected();
			// Two toggles share this action, so both are set here to keep them in step.
			console.autoModeToggle.setSelected( console.autoMode);
			console.autoBarToggle.setSelected( console.autoMode);
			// Auto mode forces the timeline off through its own toggle and disables that toggle
			// until auto mode ends.
			if (console.timelineToggle.isSelected()&& console.autoMode) {
				console.timelineToggle.doClick();
			}
			console.timelineToggle.setEnabled(!console.autoMode);		
		}
		else if (an.equalsIgnoreCase("imode")) {
			JToggleButton b = (JToggleButton)e.getSource();
			console.setInteractMode(b.isSelected());
		}
			console.frame.requestFocus();
	 }
}
