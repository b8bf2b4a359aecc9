/*
 * Contract for a scriptable, comparable display that is set up with a display manager, reset
 * against a clock and scope, fed data through strobe, shown, attached to a simulator container and
 * optionally pinned.
 */
package nova.script.host;

import nova.script.NSScope;

import org.mozilla.javascript.Scriptable;

public interface Display extends Comparable, Scriptable {
	void init(SimManagers$DisplayManager disp);
	boolean reset(Clock clock, NSScope scope);
	boolean reset(Clock clock, NSScope scope, Simulator$ResetType type);

	void reset();
	void strobe(Object data);
	void show();
	
	boolean setContainer(Simulator container);
	boolean isVisible();
	Simulator getContainer();
	public boolean isPinned();
	public void setPinned(boolean pinned);
}
