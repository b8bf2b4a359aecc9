/*
 * Builds and drives the NovaScript window: a script editor, a REPL area whose text model is shared
 * with the frame console, and toolbars whose actions call back into this class. A RhinoDriver
 * pipes REPL lines into a Rhino shell; rhinoClear replaces it with a fresh driver and Global
 * whenever the console is cleared or a program is loaded, so earlier definitions are dropped.
 * Simulation commands are JavaScript calls evaluated in that Global, and setButState enables the
 * actions that fit the resulting ButState. Capture turns the frame's project into XML, parses it
 * back into script text and tells property change listeners through "clearDisplays" and "captured"
 * events.
 */
package nova.script;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;

import nova.Nova;
import nova.pref.UserLevel;
import nova.script.host.Clock;
import nova.script.host.Project;
import nova.script.rhino.Global;
import nova.script.util.NVSyntaxTextArea;
import nova.visual.SaveResult;
import nova.visual.NVFrame;
import nova.visual.Project2;
import nova.visual.util.ClockSliderController;
import nova.visual.view.ExtensionFileFilter;
import nova.xml.XmlWriter;
import nova.xml.script.ProjectParser;

import org.mozilla.javascript.ScriptableObject;
import org.rosuda.JRI.Rengine;

/* Class NSConsole provides the main Novascript REPL. It basically
   contains a Rhino interpreter that reads from two text areas sharing
   one document (the REPL area and the frame console) and a graphical
   user interface that allows the user to interact with the REPL.
     
   The console maintains a number of different states (PRECAPTURE
   EMPTY CAPTURE EXEC RUNNING STOPPED END) corresponding to the
   possible state for the simulation. The console has to react to user
   actions and to capture interactive changes in the animation.

   This takes place using the state CaptureState and the different
   modes AutoMode InteractMode (Timeline)

*/

public class NSConsole  extends ScriptableObject {
	
	private final static int WIDTH = 800, HEIGHT = 800;

	/**
	 * Arguments given to the Rengine that RhinoDriver creates when the stats combo selects R.
	 */
	static final String[] rArgs = { "--vanilla" };

/* There are three sets of JavaScript to load - default, default plus
the older jstat, and default plus jstat 0.1.0 */

	static final String[][] scriptUrls =
		{
		 { "resources/nova2.js", "resources/underscore.js" },
		 { "resources/nova2.js", "resources/underscore.js", "resources/jstat.min.js" },
		 { "resources/nova2.js", "resources/underscore.js", "resources/jstat-0.1.0.min.js" } };

	/**
	 * Non-null only while loadProgram feeds a program to the driver, under the NSConsole.class
	 * lock; it is reset to null right after.
	 */
	public static NSConsole activeConsole = null;

	// window actions

	public NSConsole$ConsoleAction newAction, openAction, reloadAction, saveAction;

	public NSConsole$ConsoleAction saveAsAction, loadAction, captureAction;

	public NSConsole$ConsoleAction execAction, initAction, stepAction, backAction,

	runAction, stopAction;

	public NSConsole$ConsoleAction autoModeAction, timelineAction, imodeAction;

		private JButton newButton, openButton, reloadButton, saveButton,
	
		saveAsButton, loadButton, captureButton, execButton, initButton,
		stepButton, backButton, stopButton;

	/**
	 * Package-visible so ConsoleAction and stopSim can click it to stop a running simulation.
	 */
	JButton runButton;

		/**
		 * Builds no window, areas, actions or driver; all of them stay null on an instance made
		 * this way.
		 */
		public NSConsole() {
	}

					 						 
	/**
	 * The owner is cast to NVFrame, so any other owner type throws ClassCastException here.
	 */
	public NSConsole(Object owner) {
		frame = (NVFrame) (owner);
		replArea = new NVSyntaxTextArea();

		// Create a console from the REPL area with a shared text model. 
		// this allows the user to use either console.

		frameConsole = new NVSyntaxTextArea();
		// With one shared model, text typed in either area shows in both, and the driver reads the
		// line from whichever area has focus.
		frameConsole.setModel(replArea.getModel());
		JPanel corePane = replArea.panel;
		corePane.setPreferredSize(new Dimension(WIDTH, (HEIGHT / 2) - 100));
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());

		newAction = new NSConsole$ConsoleAction(this, "New");
		openAction = new NSConsole$ConsoleAction(this, "Open ...");
		reloadAction = new NSConsole$ConsoleAction(this, "Reload File");
		saveAction = new NSConsole$ConsoleAction(this, "Save");
		saveAsAction = new NSConsole$ConsoleAction(this, "Save As ...");
		captureAction = new NSConsole$ConsoleAction(this, "Capture");
		loadAction = new NSConsole$ConsoleAction(this, "Load");
		execAction = new NSConsole$ConsoleAction(this, "Exec");
		initAction = new NSConsole$ConsoleAction(this, "Init");
		runAction = new NSConsole$ConsoleAction(this, "Run");
		stepAction = new NSConsole$ConsoleAction(this, "Step");
		backAction = new NSConsole$ConsoleAction(this, "Back");
		stopAction = new NSConsole$ConsoleAction(this, "Stop");
		autoModeAction = new NSConsole$ConsoleAction(this, "AutoMode");
		timelineAction = new NSConsole$ConsoleAction(this, "Timeline");
		imodeAction = new NSConsole$ConsoleAction(this, "IMode");
		debugBox = new JCheckBox("Debug");
		topLevelBox = new JCheckBox("Top Level Capture");

		statsCombo = new JComboBox<String>(new String[] { "No Stats", "Load JStat", "Enable R" });
		timingCombo = new JComboBox<String>(new String[] { "Speed", "Memory" });
		debugBox.setSelected(false);
		topLevelBox.setSelected(false);
		statsCombo.setSelectedIndex(0);  // no stats
		// RhinoDriver reads both combos when it builds its shell: the timing index goes to
		// RhinoShell, and stats index 2 enables R while loading only the default scripts.
		timingCombo.setSelectedIndex(1); // memory implementation

		newButton = new JButton(newAction);
		openButton = new JButton(openAction);
		reloadButton = new JButton(reloadAction);
		saveButton = new JButton(saveAction);
		saveAsButton = new JButton(saveAsAction);
		captureButton = new JButton(captureAction);
		loadButton = new JButton(loadAction);
		initButton = new JButton(initAction);
		runButton = new JButton(runAction);
		stepButton = new JButton(stepAction);
		backButton = new JButton(backAction);
		execButton = new JButton(execAction);
		stopButton = new JButton(stopAction);
		// Both toggles use autoModeAction, which sets the selection of each on every click.
		autoBarToggle = new JToggleButton(autoModeAction);
		autoModeToggle = new JToggleButton(autoModeAction);
		timelineToggle = new JToggleButton(timelineAction);
		imodeToggle = new JToggleButton(imodeAction);

		JPanel con1Panel = new JPanel();
		JPanel butPanel  = new JPanel();

		con1Panel.add(newButton);
		con1Panel.add(Box.createHorizontalStrut(2));
		con1Panel.add(openButton);
		con1Panel.add(Box.createHorizontalStrut(2));
		con1Panel.add(reloadButton);
		con1Panel.add(Box.createHorizontalStrut(2));
		con1Panel.add(saveButton);
		con1Panel.add(Box.createHorizontalStrut(2));
		con1Panel.add(saveAsButton);
		con1Panel.add(Box.createHorizontalStrut(2));
		con1Panel.add(statsCombo);
		con1Panel.add(Box.createHorizontalStrut(2));
		con1Panel.add(timingCombo);

		butPanel.add(captureButton);
		butPanel.add(Box.createHorizontalStrut(20));
		butPanel.add(loadButton);
		butPanel.add(Box.createHorizontalStrut(3));
		butPanel.add(execButton);
		butPanel.add(Box.createHorizontalStrut(10));
		butPanel.add(initButton);
		butPanel.add(Box.createHorizontalStrut(3));
		butPanel.add(runButton);
		butPanel.add(Box.createHorizontalStrut(3));
		butPanel.add(stepButton);
		butPanel.add(Box.createHorizontalStrut(3));
		butPanel.add(backButton);
		butPanel.add(Box.createHorizontalStrut(20));

		butPanel.add(autoBarToggle);

		// Reload stays off until loadNS has read a file and enabled it.
		reloadButton.setEnabled(false);
		initButton.setEnabled(false);
				
		// attach the frame script area to the console rhino driver to
		// get the two areas working together
		driver = new NSConsole$RhinoDriver(this, replArea, frameConsole);

		// Global must be refetched whenever the driver is replaced, because every Engine.eval
		// below runs in it.
		global = driver.getGlobal();
		// DEBUG_MODE is defined as the string 'true' or 'false'; rhinoClear repeats this for each
		// new driver.
		driver.readScript("var DEBUG_MODE = " + (debugBox.isSelected() ? "'true'" : "'false'"));
		scriptArea = new NVSyntaxTextArea();
		// Any key press in the script editor marks the script unsaved and adds "*" to the title.
		scriptArea.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				dirty = true;
				setTitle();
			}
		});

		scriptArea.historyEnabled = false;
		// clear sets the EMPTY state and calls rhinoClear, which stops the driver made just above
		// and builds another; setButState ends with frame.requestFocus(), so frame must already be
		// set.
		clear();
		JPanel downPanel = scriptArea.panel;
		downPanel.setPreferredSize(new Dimension(WIDTH, (HEIGHT / 2) - 100));
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT, downPanel, corePane);
		topPanel.add(jsp, BorderLayout.CENTER);
		Box vb = Box.createVerticalBox();
		vb.add(con1Panel);
		vb.add(butPanel);
		topPanel.add(vb, BorderLayout.NORTH);
		window = new JFrame();
		window.getContentPane().add(topPanel, BorderLayout.CENTER);
		window.setSize(WIDTH, HEIGHT);
		setTitle();
	}
	
	public void setFrame(NVFrame f) {
		frame = f;
		// The frame is also stored as the Scriptable property "frame" of this object.
		this.putProperty(this, "frame", f);
	}

	private boolean firstShow = true;

	public void setVisible(boolean vis) {
		// The window is centred over the frame on first show only; e.g. a frame at x 100 and 1200
		// wide gives 100 + (1200 - 800) / 2 = 300.
		if (firstShow) {
			Dimension fs = frame.getSize();
			window.setLocation(
				frame.getX() + ((fs.width - WIDTH) / 2),
				frame.getY() + ((fs.height - HEIGHT) / 2));
			firstShow = false;
		}
		window.setVisible(vis);
	}


	public void stopSim() {
		// While running, the run button is labelled "Stop" and its click stops the run
		if (butState == NSConsole$ButState.RUNNING)
			runButton.doClick();
	}
	
	/**
	 * Set by editor key presses, capture and setDirty; cleared by save, load, newNS and the start
	 * of capture.
	 */
	boolean dirty = false;




	/**
	 * Disabling while the run manager is enabled first clicks the toggle, so the timeline action
	 * turns it off before the toggle is greyed out.
	 */
	public void setTimeLineButEnabled(boolean st) {
		if (!st) {
			if (isRunManagerEnabled()) {
				timelineToggle.doClick();
			}
		}
		timelineToggle.setEnabled(st);
	}

	/**
	 * set the button state and enable the actions that fit it
	 * 
	 * @param newState
	 *            the new state
	 */

	final void setButState(NSConsole$ButState newState) {
		// The run action is renamed "Run" on every call and only RUNNING renames it "Stop", so its
		// click dispatches according to the current state.
		butState = newState;
		runAction.setName("Run");
	
		switch (newState) {
		case PRECAPTURE:
			// Novice users get no Capture or Load here; Exec is offered instead, and execProgram
			// captures and loads on their behalf.
			captureAction.setEnabled(Nova.preferences.level != UserLevel.NOVICE);
			loadAction.setEnabled(false);
			initAction.setEnabled(false);
			stepAction.setEnabled(false);
			backAction.setEnabled(false);
			execAction.setEnabled(Nova.preferences.level == UserLevel.NOVICE);
			imodeAction.setEnabled(false);
			setTimeLineButEnabled(true);
			runManagerActivate(false);
			runAction.setEnabled(false);
			stopAction.setEnabled(false);
			break;

						  
		case EMPTY:
			captureAction.setEnabled(Nova.preferences.level != UserLevel.NOVICE);
			loadAction.setEnabled(Nova.preferences.level != UserLevel.NOVICE);
			initAction.setEnabled(false);
			stepAction.setEnabled(false);
			backAction.setEnabled(false);
			// For novices Exec keeps whatever enabled state it had.
			if (Nova.preferences.level != UserLevel.NOVICE) {
				execAction.setEnabled(false);
			}
			imodeAction.setEnabled(false);
			setTimeLineButEnabled(true);
			if (runManager != null) {
				runManager.disable();
			}
			runAction.setEnabled(false);
			stopAction.setEnabled(false);
			break;

				  
		case CAPTURE:
			if (Nova.preferences.level != UserLevel.NOVICE) {
				captureAction.setEnabled(true);
			}
			if (Nova.preferences.level != UserLevel.NOVICE) {
				loadAction.setEnabled(true);
			}
			if (Nova.preferences.level != UserLevel.NOVICE) {
				execAction.setEnabled(false);
			}
			initAction.setEnabled(false);
			stepAction.setEnabled(false);
			backAction.setEnabled(false);
			imodeAction.setEnabled(false);

						  if (runManager != null) {
									runManager.refreshLater();
						  }
			setTimeLineButEnabled(true);
			runAction.setEnabled(false);
			stopAction.setEnabled(false);
			break;

				  	case EXEC:
				// Script has been loaded

						if (Nova.preferences.level != UserLevel.NOVICE) {
								captureAction.setEnabled(true);
						}
						if (Nova.preferences.level != UserLevel.NOVICE) {
								loadAction.setEnabled(true);
						}
				
						execAction.setEnabled(true);
						initAction.setEnabled(true);
						stepAction.setEnabled(false);
						backAction.setEnabled(false);
						imodeAction.setEnabled(true);

						if (runManager != null) {
									runManager.refreshLater();
						}
						runAction.setEnabled(false);
						stopAction.setEnabled(false);
								
						break;

		// Exec and Stop keep their previous enabled state while running.
		case RUNNING:
			runAction.setEnabled(true);
			runAction.setName("Stop");
			captureAction.setEnabled(false);
			loadAction.setEnabled(false);
			initAction.setEnabled(false);
			stepAction.setEnabled(false);
			backAction.setEnabled(false);
			imodeAction.setEnabled(true);
			if (runManager != null) {
				runManager.enable();
			}
			break;

		case STOPPED:
			runAction.setEnabled(true);
			runAction.setName("Run");

			if (Nova.preferences.level != UserLevel.NOVICE) {
				captureAction.setEnabled(true);;
			}
			if (Nova.preferences.level != UserLevel.NOVICE) {
				loadAction.setEnabled(true);;
			}
			execAction.setEnabled(true);
			initAction.setEnabled(true);
			if (topClock != null) {
				// Step is allowed only while the clock has not reached its top; with no clock Step
				// keeps its previous state.
				stepAction.setEnabled(topClock.getCurrent() < topClock.getTop());
			}

			if (runManager != null && topClock != null) {
				// Back needs an enabled run manager and a clock more than 1e-6 past its bottom;
				// e.g. bottom 0 and current 0.0000005 leaves Back off.
				backAction.setEnabled(runManager.isEnabledFlag() ? topClock.getCurrent() > (topClock.getBot() + .000001) : false);
			}
			imodeAction.setEnabled(true);
			break;

		case END:
			if (Nova.preferences.level != UserLevel.NOVICE) {
				captureAction.setEnabled(true);
			}
			if (Nova.preferences.level != UserLevel.NOVICE) {
				loadAction.setEnabled(true);;
			}
			execAction.setEnabled(true);
			initAction.setEnabled(true);
			runAction.setEnabled(false);
			stepAction.setEnabled(false);
			if (runManager != null && topClock != null) {
				backAction.setEnabled(runManager.isEnabledFlag() ? topClock.getCurrent() > (topClock.getBot() + .000001) : false);
			}
			imodeAction.setEnabled(true);
			stopAction.setEnabled(false);
			break;

		default:
			break;
		}
		this.frame.requestFocus();
	}


	/**
	 * Re-applying the current state picks up changes since the last call, such as clock position
	 * or user level.
	 */
	public void resetButState() {
		setButState(butState);
	}

	
	/**
	 * get the current button state
	 * 
	 * @return the button state
	 */
	public NSConsole$ButState getButState() {
		return butState;
	}


	
	/**
	 * step the simulation
	 */
	public void step() {
		// These commands run in the current Global, so they act on the program most recently
		// loaded into the driver.
		Engine.eval("step()", global);
	}


	
	/**
	 * back_step the simulation
	 */
	public void back() {
		Engine.eval("stepBack()", global);
	}


	final void stop() {
		Engine.eval("stop()", global);
	}

	/**
	 * run the simulation
	 */
	public void run() {
		Engine.eval("run()", global);
	}


	public void init() {
		Engine.eval("init()", global);
	}

	/**
	 * The toggle is clicked only on a mismatch, so the change goes through the timeline action
	 * rather than the run manager directly.
	 */
	private void runManagerActivate(boolean activate) {
		if (runManager == null) {
			return;
		}
		// toggle the timeline so that the run manager matches the requested activation
		if ((activate && !runManager.isEnabledFlag())
				|| ((!activate) && runManager.isEnabledFlag())) {
			timelineToggle.doClick();
		}
	}


	/**
	 * capture the frame setup back to the scripting console
	 */
	public void capture() {
		// switchDocument is paired with restoreDocument at the end, which also runs when parsing
		// throws, because that exception is caught.
		Project2 p = frame.switchDocument(topLevelBox.isSelected());

		String s = null;
		synchronized (this) {
			// capturing is true only while the XML is written, under this object's lock;
			// isCapturing exposes it.
			capturing = true;
			s = new XmlWriter().toDtd(p);
			capturing = false;
		}
		BufferedReader r = new BufferedReader(new StringReader(s));
		if (r != null) {
			try {
				ProjectParser pp = new ProjectParser(r, frame);
				s = pp.getRoot().getText();
				if (s != null) {
					// setProject calls newNS, which clears the editor and resets file and title,
					// so name, text and dirty are set after it; dirty ends true so the captured
					// script counts as unsaved.
					dirty = false;
					this.setProject(p);
					String title = p.getName();
					if (title == null) {
						file = null;
						fileTitle = "Untitled";
					}
					else {
						// The file is named after the project, relative to the working directory;
						// e.g. project "Pond" gives Pond.js.
						file = new File(title + ".js");
						fileTitle = file.getName();
					}
					scriptArea.setText(s);
					dirty = true;
					NSConsole$CaptureState old = this.captureState;
					// The capture state records whether top level capture was selected, and
					// listeners receive old and new values.
					captureState = topLevelBox.isSelected()
						? NSConsole$CaptureState.TOPLEVELCAPTURED
						: NSConsole$CaptureState.CAPTURED;
					setTitle();
					changeSupport.firePropertyChange("clearDisplays", false, true);
					changeSupport.firePropertyChange("captured", old, captureState);
				}
			}
			catch (Exception pe) {
				pe.printStackTrace();
			};
		}
		frame.restoreDocument();
	};


	public void clearAuto() {
		if (autoBarToggle.isSelected()) {
			autoBarToggle.doClick();
		}
	}

	public void clearInteractive() {
		// doClick fires nothing on a disabled button, so the toggle is enabled just for the click
		// and then put back.
		if (imodeToggle.isSelected()) {
			boolean enabled = imodeToggle.isEnabled();
			imodeToggle.setEnabled(true);
			imodeToggle.doClick();
			imodeToggle.setEnabled(enabled);
		}
	}


	public void clear() {
		clear(true);
	}


	/**
	 * A false argument keeps the script text while still resetting state, toggles, displays and
	 * the REPL.
	 */
	public void clear(boolean so) {
		if (so) {
			scriptArea.clear();
		}
		setButState(NSConsole$ButState.EMPTY);
		clearAuto();
		clearInteractive();
		changeSupport.firePropertyChange("clearDisplays", false, true);
		rhinoClear();
	};

	/**
	 * superclear leaves the console in PRECAPTURE instead of EMPTY.
	 */
	public void superclear() {
		clear(false);
		setButState(NSConsole$ButState.PRECAPTURE);
	}


	public void clearDisplays() {
		changeSupport.firePropertyChange("clearDisplays", false, true);
	}


	final void loadProgram() {
		// The lock is on the class because activeConsole is static and shared by all consoles.
		synchronized (NSConsole.class) {
			rhinoClear();
			Primops prim = this.getPrimops();
			// Primops comes from the "primops" property, so setPrimops must have run before a
			// program is loaded.
			prim.reset(); // reset the primops into an empty state
			String program = scriptArea.getText();
			activeConsole = this;
			driver.readScript(program);
			Project.loadingProject =null;
			activeConsole = null;
			this.changeSupport.firePropertyChange("clearDisplays", false, true);
		}
	}

	/**
	 * Get the clock of the primops for this console.
	 */

	public Clock getClock() {
		return this.getPrimops().getClock();
	}

	/** exec the simulation when in auto mode */
	public void doAutoSim() {
		// Runs only in auto mode; simLock keeps two auto executions from overlapping.
		if (autoMode) {
			synchronized (simLock) {
				execSimulation();
			}
		}
	}


	/**
	 * exec the simulation
	 */
	private void execSimulation() {
		frame.getToolbarPanel().prepareRun();
		driver.readScript(execCommand);
	}


	final void execProgram() {
		// Novices have no Capture or Load buttons, so exec performs both first.
		if (Nova.preferences.level == UserLevel.NOVICE) {
			capture();
			loadProgram();
		}
		// The JavaScript variable execCmd holds the command string that is sent to the driver.
		driver.readScript((String) Engine.eval("execCmd", global));
	}
	


	/**
	 * The old driver is stopped to close its pipes and listeners before a new one reloads the base
	 * scripts; Global and DEBUG_MODE must then be set again.
	 */
	private void rhinoClear() {
		if (driver != null) {
			driver.stop();
		}
		replArea.clear();
		driver = new NSConsole$RhinoDriver(this, replArea, frameConsole);
		global = driver.getGlobal();
		driver.readScript("var DEBUG_MODE = " + (debugBox.isSelected() ? "'true'" : "'false'"));
	};


	public void newNS(SaveResult cc, boolean ignore) {
		// Returns without clearing only when the script is unsaved and the user cancels; ignore
		// skips the prompt.
		if (dirty && !secondChance(ignore ? SaveResult.IGNORE : cc)) {
			return;
		}
		clear();
		captureState = NSConsole$CaptureState.UNCAPTURED;
		dirty = false;
		file = null;
		fileTitle = "Untitled";
		setTitle();
	};


	final void loadNS(File f) {
		if (dirty && !secondChance(SaveResult.NOTSAVED)) {
			return;
		}
		// A null file opens a load dialog; cancelling it leaves everything unchanged.
		File target = f == null ? getFile(true) : f;
		if (target == null) {
			return;
		}
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(target));
		}
		catch (FileNotFoundException e) {
			JOptionPane.showMessageDialog(window, "File not found", "Error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		StringBuffer sb = new StringBuffer();
		try {
			String line = br.readLine();
			while (line != null) {
				// Each line gets "\n", so line endings become "\n" and the text always ends with
				// one.
				sb.append(line).append("\n");
				line = br.readLine();
			}
		}
		catch (IOException ie) {
			ie.printStackTrace();
		}
		finally {
			try {
				br.close();
			}
			catch (IOException ce) {
				ce.printStackTrace();
			}
		}
		reloadButton.setEnabled(true);
		dirty = false;
		file = target;
		fileTitle = target.getName();
		// A loaded file counts as captured script, enabling Load for non-novice users.
		setButState(NSConsole$ButState.CAPTURE);
		setTitle();
		scriptArea.setText(sb.toString());
	};


	final void saveNS(File f) {
		File target = f == null ? getFile(false) : f;
		if (target == null) {
			return;
		}
		BufferedWriter bw = null;
		try {
			bw = new BufferedWriter(new FileWriter(target));
			bw.write(scriptArea.getText());
			bw.flush();
			// File, title and dirty change only after the write succeeded; on error the dialog
			// shows and they stay as they were.
			file = target;
			fileTitle = target.getName();
			dirty = false;
			setTitle();
		}
		catch (IOException ie) {
			JOptionPane.showMessageDialog(
				window, "Output error: " + ie.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			ie.printStackTrace();
		}
		finally {
			if (bw != null) {
				try {
					bw.close();
				}
				catch (IOException ce) {
					ce.printStackTrace();
				}
			}
		}
	};


	private File getFile(boolean load) {
		File current = null;
		if (frame.editor != null) {
			String title = frame.editor.getName();
			// An editor named "Untitled" suggests no file name.
			if (!title.equals("Untitled")) {
				current = new File(title + ".js");
			}
		}
		FileDialog fd = new FileDialog(
				window,
				load ? "Open NovaScript File" : "Save NovaScript File",
				load ? FileDialog.LOAD : FileDialog.SAVE);
		if (current != null) {
			fd.setFile(current.getAbsolutePath());
		}
		fd.setFilenameFilter(new ExtensionFileFilter("js"));
		fd.setDirectory(frame.getCurrentDirectory());
		// When saving, the console's own file overrides the name suggested by the editor.
		if (!load) {
			if (file != null) {
				fd.setFile(file.getAbsolutePath());
			}
		}
		fd.setVisible(true);
		String name = fd.getFile();
		if (name == null) {
			return null;
		}
		File target = new File(fd.getDirectory() + File.separator + name);
		// The chosen directory becomes the frame's current directory for the next dialog.
		frame.setCurrentDirectory(target.getParent());
		return target;
	}


	/**
	 * Returns false only when the user cancels; SAVED saves without asking, IGNORE goes on without
	 * saving, and saving a null file opens a save dialog.
	 */
	private boolean secondChance(SaveResult cc) {
		if (cc == SaveResult.SAVED) {
			saveNS(file);
			return true;
		}
		if (cc == SaveResult.IGNORE) {
			return true;
		}
		int reply = JOptionPane.showConfirmDialog(
			window, "Save NovaScript before closing?", "Close", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
		if (reply == JOptionPane.CANCEL_OPTION) {
			return false;
		}
		if (reply == JOptionPane.YES_OPTION) {
			saveNS(file);
		}
		return true;
	}


	public void addPropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.addPropertyChangeListener(pcl);
	};


	public void removePropertyChangeListener(PropertyChangeListener pcl) {
		changeSupport.removePropertyChangeListener(pcl);
	};


	final void setTitle() {
		// e.g. "Pond.js*" for an unsaved Pond.js.
		window.setTitle(fileTitle + (dirty ? "*" : ""));
	}


	public Project2 getProject() {
		return project;
	}


	public void setProject(Project2 p) {
		this.setProject(p, SaveResult.NOTSAVED);
	}

	/**
	 * Removes every listener, including those that receive the capture and clear events.
	 */
	public void cleanProject() {
		PropertyChangeListener[] pcls = changeSupport.getPropertyChangeListeners();
		for (PropertyChangeListener pcl : pcls) {
			changeSupport.removePropertyChangeListener(pcl);
		}
	}


	/**
	 * newNS is told to ignore unsaved edits, so it never prompts; a non-empty project script gives
	 * CAPTURE, otherwise EMPTY.
	 */
	public void setProject(Project2 p, SaveResult cc) {
		project = p;
		newNS(cc, true);
		String script = p.getScript();
		if (script != null && script.length() > 0) {
			scriptArea.setText(script);
			setButState(NSConsole$ButState.CAPTURE);
		}
		else {
			setButState(NSConsole$ButState.EMPTY);
		}
	}


	public NSConsole$CaptureState getCaptured() {
		return captureState;
	}


	public void reset() {
		setButState(NSConsole$ButState.END);
	}


	public void pause() {
		setButState(NSConsole$ButState.STOPPED);
	}


	public void go() {
		setButState(NSConsole$ButState.RUNNING);
	}


	public boolean isDirty() {
		return dirty;
	}


	public void setDirty(boolean yes) {
		dirty = yes;
		setTitle();
	}


	public String getScript() {
		return scriptArea.getText();
	}


	public NVSyntaxTextArea getFrameConsole() {
		return frameConsole;
	}


	public double getDelay() {
		return delay;
	}


	public void setDelay(double val) {
		delay = val;
	}


	public Boolean getAutoMode() {
		return autoMode;
	}


	public Boolean getInteractMode() {
		return interactMode;
	}

	public void setInteractMode(Boolean bool) {
		// The event fires with the old value before it is replaced; PropertyChangeSupport sends
		// nothing when old and new are equal.
		changeSupport.firePropertyChange("interactMode",interactMode,bool);		
		interactMode = bool;
	}

	public void setCapturable(boolean yes) {
		captureAction.setEnabled(yes);
	}


	public boolean isInteractive() {
		return interactMode;
	}

	public String getClassName() {
		return "NSConsole";
	}

  public Object getDefaultValue(Class hint) {
        return toString();
  }

	private Clock topClock = null;

	JCheckBox debugBox;

	public JCheckBox topLevelBox;

	public JComboBox statsCombo;

	public JComboBox timingCombo;

	JToggleButton autoBarToggle;
			
	public JToggleButton autoModeToggle;
			
	public JToggleButton timelineToggle;
		
	public JToggleButton imodeToggle;

	private NVSyntaxTextArea replArea;

	private NVSyntaxTextArea scriptArea;

	private NVSyntaxTextArea frameConsole;

	private JFrame window;

	NVFrame frame = null;

	private Project2 project;

	protected NSConsole$RhinoDriver driver;

	public NVFrame getFrame() {
		return frame;
	}

	public Primops getPrimops() {
		return (Primops) (this.getProperty(this, "primops"));
	}

	public void setPrimops(Object obj) {
		this.putProperty(this, "primops", obj);
	}


	public Boolean getResetting() {
		return (Boolean)(this.getProperty(this, "resetting"));
	}

	public void setResetting(Boolean b) {
		this.putProperty(this, "resetting", b);
	}
	

	private String fileTitle = "Untitled";

	/**
	 * Sent to the driver by execSimulation for auto mode runs.
	 */
	private String execCommand = "__exec__()";

	File file = null;

	Rengine rEngine = null;

	/**
	 * Set by RhinoDriver from the stats combo each time a driver is built.
	 */
	boolean rEnabled = false; // is the r engine enabled for statistical
							  // analysis?

	private double delay = 0.0;

	private Global global;

	private NSConsole$CaptureState captureState = NSConsole$CaptureState.UNCAPTURED;

	/**
	 * Written by the automode action and read by doAutoSim to decide whether to execute.
	 */
	Boolean autoMode = false;

	private Boolean interactMode = false;

	NSConsole$ButState butState = NSConsole$ButState.EMPTY;
	// start in the EMPTY state
	
	private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

	// lock held while an auto mode simulation is executed
	public Object simLock = new Object();

	/**
	 * Public and written under this object's lock in capture.
	 */
	public boolean capturing = false;

	/**
	 * Mirrors the timeline toggle's selection, set by the timeline action.
	 */
	public boolean timelineOn = false;

	/**
	 * May be null; every use in this class checks it first.
	 */
	ClockSliderController runManager = null;


	public boolean isCapturing() {
		return capturing;
	}


	public Global getGlobal() {
		return global;
	}


	public Clock getTopClock() {
		return topClock;
	}

	public String getBaseDir() {
		return frame.getCurrentDirectory();
	}
 
	/**
	 * The run manager is attached only if already set, so setRunManager must come before
	 * setTopClock for the clock to receive it.
	 */
	public void setTopClock(Clock clock) {
		topClock = clock;
		if (runManager != null) {
			topClock.setRunManager(runManager);
		}

	}


	public void setRunManager(ClockSliderController ccontroller) {
		runManager = ccontroller;
	}


	public void setAppDir(String appDir) {
		putProperty(this,"APPDIR", appDir);
	}
	

	/**
	 * False when no run manager is set.
	 */
	public boolean isRunManagerEnabled() {
		return runManager != null && runManager.isEnabledFlag();
	}
}
