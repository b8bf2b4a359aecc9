/*
 * Turns each codemodel element of a SAX stream, matched case-insensitively, into a CodeModel added
 * to the owning CodeModelLoader's results, ignoring every other element. The args, results,
 * statics and body attributes go into one reused Attributes2, which is then loaded into the model
 * built from the base attribute and the loader's circuit.
 */
package nova.xml;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import nova.exception.ModelException;
import nova.visual.Attributes2;
import nova.visual.doc.CodeModel;

class CodeModelHandler extends DefaultHandler {
	
	/**
	 * Shared by every codemodel element; putAttributes clears it first so an earlier element's
	 * values never carry over.
	 */
	private Attributes2 attributes = new Attributes2();
	final CodeModelLoader owner;
	
	CodeModelHandler(CodeModelLoader owner) {
		super();
		this.owner = owner;
	}
	
	public void setDocumentLocator(Locator locator) {}
	public void startDocument() {}
	
	public void startElement(String nameSpaceURI, String lName, String name, Attributes attrs) throws SAXException {

		// parse attributes
		if (name.equalsIgnoreCase("codemodel")) {
			// getValue returns null for an absent attribute, so a missing one is passed on as
			// null.
			String baseName         =   attrs.getValue("", "base");
			String arguments        =   attrs.getValue("", "args");
			String results          =   attrs.getValue("", "results");
			String statics          =   attrs.getValue("", "statics");
			String body             =   attrs.getValue("", "body");
			
		    putAttributes(
		        new String[] { "args", "results", "statics", "body" }, 
		        new Object[] { arguments, results, statics, body }
		    );	
				
			try {
				CodeModel model = CodeModel.fromSource(baseName, owner.circuit);
				model.loadProperties(attributes);
				owner.results.add(model);
			} catch (ModelException sse) {
				// Wrapping stops the parse and lets the ModelException surface from
				// CodeModelLoader's constructor.
				throw new SAXException(sse);
			}
		}
	}
	
	/**
	 * Names and values are parallel arrays, and b must be at least as long as a.
	 */
	private void putAttributes(String[] a, Object[] b) {
		attributes.clear();
		for (int i = 0; i < a.length; ++i) {
			attributes.put(a[i], b[i]);
		}
	}
}
