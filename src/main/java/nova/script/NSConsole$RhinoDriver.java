package nova.script;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

import nova.script.host.R;
import nova.script.rhino.Global;
import nova.script.rhino.RhinoShell;
import nova.script.util.NVSyntaxTextArea;
import nova.visual.NVFrame;

import org.rosuda.JRI.Rengine;

/* This class is the REPL (read eval print loop) behind the
   Novascript console. Lines entered in either of the two text areas
   (which share one document) are piped to a RhinoShell, and the
   shell's output is piped back and appended to the text areas.

   The shell first reads the script files chosen in the console, then
   it is launched on its own thread.
 */

class NSConsole$RhinoDriver extends KeyAdapter implements Runnable, CaretListener {

	/* text  area associated with the REPL, it is syncd with the script area for
	 * frames */

	NVSyntaxTextArea inputArea;

	NVSyntaxTextArea frameArea;

	private PrintWriter writer;

	private BufferedReader reader;

	private PrintStream printStream;

	private PipedInputStream pipeIn;

	RhinoShell shell;

	private Thread launcher;

	private Thread runnerThread;

	final NSConsole console;

	NSConsole$RhinoDriver(NSConsole console, NVSyntaxTextArea input, NVSyntaxTextArea rArea) {
		super();
		this.console = console;
		this.inputArea = input;
		this.frameArea = rArea;

		input.addKeyListener(this);
		input.addCaretListener(this);
		rArea.addKeyListener(this);
		rArea.addCaretListener(this);

		try {
			// There are two pipes. writer feeds pipeIn, the shell's input. The shell prints to
			// printStream, which run() reads back through reader.
			PipedOutputStream pos = new PipedOutputStream();
			printStream = new PrintStream(pos);
			pipeIn = new PipedInputStream();
			PipedOutputStream pos1 = new PipedOutputStream(pipeIn);
			writer = new PrintWriter(new OutputStreamWriter(pos1));
			PipedInputStream pipeOut = new PipedInputStream(pos);
			reader = new BufferedReader(new InputStreamReader(pipeOut));
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}

		/* NB pipeIn is the shell's input and printStream its output */

		shell =
			new RhinoShell(
				pipeIn,
				printStream,
				console.debugBox.isSelected(),
				console.timingCombo.getSelectedIndex(),
							console);

		// See if the R package needs to be loaded
		int s = console.statsCombo.getSelectedIndex();
		// Index 2 turns on R and then loads only the default set, so s stays within the three
		// script sets.
		console.rEnabled = (s == 2);
				// with R enabled only the default scripts are loaded
				if (s == 2) {
					s = 0;
				}
		URL[] files = new URL[NSConsole.scriptUrls[s].length];
		for (int i = 0; i < NSConsole.scriptUrls[s].length; i += 1) {
			files[i] = getClass().getResource(NSConsole.scriptUrls[s][i]);
		}
		// RTextConsole supplies the callbacks needed by JRI
		if (console.rEnabled) {
			// The Rengine is created once per console and reused when the driver is rebuilt. If R
			// fails to start, the constructor returns before any files are read or threads
			// started. R starts once per process, so the console of another window takes the
			// engine already running.
			if (console.rEngine == null) {
				console.rEngine = Rengine.getMainEngine();
			}
			if (console.rEngine == null) {
				console.rEngine = new Rengine(NSConsole.rArgs, false, new NSConsole$RTextConsole(console));
				System.out.println("Rengine created, waiting for R");
				if (!console.rEngine.waitForR()) {
					System.out.println("Cannot load R");
					stop();
					return;
				}

				// Loaded once, when the engine is first created.
				console.rEngine.eval("require(RJSONIO)");
			}
			// hand the engine to the R host object
			R.init(console.rEngine);
		}
		else {
			// Without R the host object is left with no engine.
			R.rengine = null;
		}

		// Script files are read before the shell's thread starts.
		shell.readFiles(files);
		this.launcher = new Thread(new Runnable() {
			public void run() {
				shell.launch();
			}
		});
		launcher.start();
		this.runnerThread = new Thread(this);
		runnerThread.start();
	}

	public void readScript(String s) {
		shell.readScript(s);
	}

	public void stop() {
		inputArea.removeKeyListener(this);
		inputArea.removeCaretListener(this);
		frameArea.removeKeyListener(this);
		frameArea.removeCaretListener(this);
		// Closing both pipe ends ends the shell's input and lets run() see end of stream. run()
		// also calls stop() as it exits.
		writer.close();
		printStream.close();
	}

	/*******************************************
	 *
	 *   keyPressed(KeyEvent e)
	 *   On enter, sends the text from the last mark to the caret
	 *   to the REPL as a complete line
	 *****************************************/
	
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			String s;
			// Input comes from whichever area has focus, otherwise the frame area.
			NVSyntaxTextArea area =
				inputArea.textArea.isFocusOwner() ? inputArea : frameArea;
			// The mark sits at the end of the last output, so mark to caret is the user's input.
			// For example, output ending at 120 and "x=1" typed sends "x=1" and moves the mark to
			// 123. Blank input is not sent.
			if (area.getDot() >= area.getMark()) {
				s = area.getText().substring(area.getMark(), area.getDot()).trim();
				if (s.isEmpty()) {
					return;
				}
				writer.println(s);
				writer.flush();
				area.setMark(area.getDot());
			}
			else {
				// With the caret before the mark nothing is sent, and input restarts at the end of
				// the text.
				area.setMark(area.getText().length());
			}
			area.setDot(area.getText().length());
		}
	}

	/*******************************************
	 *
	 *   getLine(Reader bins)
	 *   reads the block of characters available at a time,
	 *   returns null at the end of the stream
	 *****************************************/

	private String getLine(Reader bins) {
		// Returns everything readable at once, which may be several lines or part of one. It
		// blocks only on the first character.
		StringBuffer sb = new StringBuffer();
		int b;
		try {
			b = bins.read();
			if (b == -1) {
				return null;
			}
			sb.append((char) b);
			while (bins.ready()) {
				b = bins.read();
				// End of stream in the middle of a block drops the characters already gathered.
				if (b == -1) {
					return null;
				}
				sb.append((char) b);
			}
		}
		catch (IOException ioe) {
			// In restricted mode the partial text is returned without a stack trace.
			if (NVFrame.isRestricted()) {
				return sb.length() > 0 ? sb.toString() : null;
			}
			ioe.printStackTrace();
		}
		return sb.length() > 0 ? sb.toString() : null;
	}

	public void caretUpdate(CaretEvent e) {
	}

	/*******************************************
	 *
	 *   run()
	 *   reads the output of the REPL and appends it to the
	 *   text area until the stream ends
	 *****************************************/	
	
	public void run() {
		try {
			for (;;) {
				final String ret = getLine(reader);
				if (ret==null) {
					return;
				}
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						int pos;
						NVSyntaxTextArea area =
							inputArea.textArea.isFocusOwner() ? inputArea : frameArea;
						// Output goes to the focused area, but the model is shared, so both areas show it.
						// Mark and caret move to the end so the next input starts after it.
						area.append(ret);
						pos = area.getText().length();
						area.setDot(pos);
						area.setMark(pos);
						inputArea.setCaretPosition(pos);
						frameArea.setCaretPosition(pos);
					}
				});
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Listeners and pipes are released whether the stream ended or failed.
			stop();
		}
		return;
	}

	public Global getGlobal() {
		return shell.getGlobal();
	}
}
