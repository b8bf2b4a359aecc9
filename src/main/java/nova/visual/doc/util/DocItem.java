/*
 * Contract for a named sheet item that keeps script text and an Evaluable source, lists its
 * connections and can be rewired to targets, either reset (connectTo) or through a new expression
 * (connectWith).
 */
package nova.visual.doc.util;

import java.util.Collection;
import java.util.HashSet;

import javax.swing.ImageIcon;

import nova.common.Evaluable;
import nova.common.ScriptChecker;

public interface DocItem {
	public String getName();
	public void setText(String text);
	public String getText();
	
	public Collection getConnections();
	public void connectWith(ScriptChecker source,HashSet targets);
	public String getSourceText();
	public void connectTo(HashSet targets);
	public Evaluable getSource();
	
	public ImageIcon getIcon();
}
