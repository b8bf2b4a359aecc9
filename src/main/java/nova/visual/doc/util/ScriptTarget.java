/*
 * Contract for a console-driven control that is attached to a script host and console, and exposes
 * its index, weight, label, slot and enabled state.
 */
package nova.visual.doc.util;

import nova.script.NSConsole;
import nova.script.host.NSComponent;

public interface ScriptTarget {
	public void attachComponent(NSComponent host);
	public void dispose();
	public void attachConsole(NSConsole console);
	public void setEnabled(Boolean enabled);
	public Integer getIndex();
	public Double getWeight();
	public void setLabel(String label);
	public void setSlot(int slot);
	public int getSlot();
}
