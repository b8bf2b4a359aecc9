package nova.common.component;

import java.util.Vector;

import javax.swing.text.Document;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;

/**
 * An InputHistory is a list of input Strings, newest first.
 */
class InputHistory {
	
	final CodeEditor owner;
	
	public InputHistory(CodeEditor owner, RSyntaxTextArea textArea) {
		this.owner = owner;
		lastStart = 0;
		lastEnd = 0;
		history = new Vector();
		// -1 means browsing has not started, so next() then returns the newest entry at index 0.
		historyIndex = -1;
		
		document = textArea.getDocument();
	}
	
	/**
	 * Adds a new entry to this history.
	 * If the String is non-blank and differs from the last history entry, attaches it
	 * at the zeroth index.
	 * Also resets the history index.
	 */
	public void addEntry(String s) {
		historyIndex = -1;
		// Blank input is not stored, but the browsing index is still reset.
		if (s.trim().isEmpty()) return;
		// Only consecutive duplicates are skipped, so an earlier identical entry stays in the
		// list.
		if (history.size() > 0 && s.equals(history.elementAt(0)))
			return;
		
		history.add(0, s);
	}
	
	/** Discards the list of entries. */
	public void clear() {
		history.clear();
		// Unlike -1, null makes previous() and next() return null until addEntry runs again.
		historyIndex = null;
	}
	
	/**
	 * Gets the previous String and decrements the index.
	 * Returns null if there is no previous entry or browsing has not started.
	 */
	public String previous() {
		String s;
		// Index 0 is the newest entry, so previous() moves toward newer entries and stops at index
		// 0.
		if (historyIndex != null && historyIndex.intValue() > 0) {
			s = (String)(history.elementAt(--historyIndex));
			return s;
		}
		return null;
	}
	
	/**
	 * Gets the next String and increments the index.
	 * Returns null if there is no next entry.
	 */
	public String next() {
		String s;
		// This also covers an empty history, where size() - 1 equals the starting index -1.
		if (historyIndex == null || historyIndex.intValue() == history.size() - 1)
			return null;
		else {
			s = (String)(history.elementAt(++historyIndex));
			return s;
		}
	}
	
	Document document;
	int lastStart;
	int lastEnd;
	private Vector history;
	private Integer historyIndex;
	
};
