/*
 * Holds the link key and tooltip of one primitive operation, built by IndexHandler and stored in
 * IndexLoader's primops table under its name.
 */
package nova.xml;

public class PrimopEntry {
	
	private String link;
	private String tooltip;
	final IndexLoader owner;
	
	public PrimopEntry(IndexLoader owner, String link, String tooltip) {
		this.owner = owner;
		this.link = link;
		this.tooltip = tooltip;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTooltip() {
		return tooltip;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

}
