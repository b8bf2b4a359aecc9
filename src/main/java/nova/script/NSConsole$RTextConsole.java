/*
 * Supplies the JRI main loop callbacks for the R engine that the console starts. R output and
 * messages are printed to standard output, console input is read line by line from standard input,
 * and a file request opens an AWT file dialog. The history and flush callbacks do nothing.
 */
package nova.script;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

class NSConsole$RTextConsole implements RMainLoopCallbacks
{
    final NSConsole console;

    private final BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

    NSConsole$RTextConsole(NSConsole console) {
        this.console = console;
    }

    public void rWriteConsole(Rengine engine, String text, int oType) {
        System.out.print(text);
    }
 
    public void rBusy(Rengine re, int which) {
        System.out.println("rBusy("+which+")");
    }
 
    public String rReadConsole(Rengine re, String prompt, int addToHistory) {
        System.out.print(prompt);
 
        try {
            String s=br.readLine();
            // A non-empty line gets a newline appended; null at end of input and an empty line are
            // returned unchanged.
            return (s==null||s.length()==0)?s:s+"\n";
        } 
		catch (Exception e) {
            System.out.println("jriReadConsole exception: "+e.getMessage());
        }
        return null;
    }
 
    public void rShowMessage(Rengine re, String message) {
        System.out.println("rShowMessage \""+message+"\"");
    }
 
    public String rChooseFile(Rengine re, int newFile) {
        // A newFile value of 0 asks for a file to load; any other value opens a save dialog.
        FileDialog fd = new FileDialog(new Frame(),
									   ((newFile == 0) ? "Select a file" : "Select a new file"),
									   (newFile == 0) ? FileDialog.LOAD : FileDialog.SAVE);
        fd.setVisible(true);
        String res = null;
        if (fd.getDirectory() != null)
            res = fd.getDirectory();
        // Directory and file name are joined directly; if no file is chosen, only the directory or
        // null is returned.
        if (fd.getFile() != null)
            res = (res == null) ? fd.getFile() : (res + fd.getFile());
        return res;
    }
 
    public void rFlushConsole(Rengine re) {
	}
	
    public void rLoadHistory(Rengine re, String filename) {}
	
    public void rSaveHistory(Rengine re, String filename) {}
}
