/*
 * Contract for sheet annotations that run on a script console or execute directly.
 */
package nova.visual.doc.util;

import nova.script.NSConsole;

public interface ConsoleTask {
	public void runOnConsole(NSConsole console);
	public void execute();
}
