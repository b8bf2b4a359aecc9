/*
 * Reads the help index as SAX events, remembering the url and name of the page element it is
 * inside. Each primop or component in that page gets a key made of the page url, a hash sign and
 * its index, which defaults to its name; primops go into the owner's primops table and components
 * into its links table.
 */
package nova.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.helpers.DefaultHandler;

class IndexHandler extends DefaultHandler {
		
	/**
	 * Set when a page opens and reset to empty when it closes, so elements outside any page get
	 * keys starting with "#".
	 */
	private String currentUrl = "";
	private String currentPage = "";
	final IndexLoader owner;
	
	IndexHandler(IndexLoader owner) {
		super();
		this.owner = owner;
	}
	
	public void setDocumentLocator(Locator locator) {}
	public void startDocument() {}
	
	public void startElement(String nameSpaceURI, String lName, String name, Attributes attrs) {

		// parse attributes
		String a_name = attrs.getValue("", "name");
		String a_url = attrs.getValue("", "url");
		String a_index = attrs.getValue("", "index");
		String a_tooltip = attrs.getValue("", "tooltip");

		IndexKind currentKind = findKind(name);
		
		if (currentKind == null) {
			return;
		}
		
		String key;
		PrimopEntry pe;
		
		switch(currentKind) {
			// A page without a url attribute stores null, which concatenation turns into the text
			// "null" in later keys.
			case PAGE: currentUrl =  a_url; currentPage = a_name; break;
			case PRIMOP:
				if (a_index == null) a_index = a_name;
				// Example: page url "ops.html" and primop "add" with no index give "ops.html#add".
				key = currentUrl + "#" + a_index;
				pe = new PrimopEntry(owner, key, a_tooltip);
				// A repeated name replaces the earlier entry.
				owner.primops.put(a_name, pe);
				break;
			case COMPONENT:
				if (currentPage.equals("TODO")) break;
				if (a_index == null) a_index = a_name;
				key = currentUrl + "#" + a_index;
				owner.links.put(a_name, key); 
				break;
		}
	}
	
	public void characters(char[] ch, int start, int len) {
		// do nothing...
	}
	
	public void endElement(String nameSpaceURI, String lName, String name) {
		
		IndexKind currentKind = findKind(name);
		if (currentKind == null) {
			return;
		}
		
		switch(currentKind) {
			// Closing an inner page clears these values for the outer page as well.
			case PAGE: currentUrl =  ""; currentPage = ""; break;
		}
	}
	
	private IndexKind findKind(String property) {
		IndexKind[] kinds = IndexKind.values();
		for (IndexKind kind : kinds) {
			for (String a : kind.aliases) {
				if (property.equalsIgnoreCase(a)) {
					return kind;
				}
			}
		}
		return null;
	}
}
