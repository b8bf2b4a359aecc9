/*
 * Rebuilds a Project2 from project XML as SAX events arrive, writing into the owning
 * ProjectParser's fields. A project element creates the circuit and fresh model collections; a
 * model element creates the currentModel that later info elements update; a closing model tag
 * files that model in the list and by qualified name. Closing the project tag hands the list to
 * the circuit's load, so the project must open before any model.
 */
package nova.xml;

import java.util.Hashtable;
import java.util.Vector;

import nova.Nova;
import nova.visual.Model;
import nova.visual.NVFrame;
import nova.visual.Project2;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class ProjectHandler extends DefaultHandler {
	
	/**
	 * Written only by endElement; startElement uses its own local kind.
	 */
	ElementKind currentKind = null;
	final ProjectParser owner;
	
	ProjectHandler(ProjectParser owner) {
		super();
		this.owner = owner;
	}
	
	public void setDocumentLocator(Locator locator) {}
	
	/**
	 * Clears a model left from an earlier document.
	 */
	public void startDocument() {
		owner.currentModel = null;
	}
	
	public void startElement(String nameSpaceURI, String lName, String name, Attributes attrs) {
		
		// parse attributes
		String a_name = attrs.getValue("", "name");
		String a_locked = attrs.getValue("", "locked");
		String a_base = attrs.getValue("", "base");
		String a_seqNo = attrs.getValue("", "seqNo");
		String a_extensions = attrs.getValue("", "script");
		String a_value = attrs.getValue("", "value");
		String a_delta = attrs.getValue("", "delta");
		String a_speed = attrs.getValue("", "speed");
		String a_bot = attrs.getValue("", "bot");
		String a_top = attrs.getValue("", "top");
		String a_method = attrs.getValue("", "method");
		
		ElementKind kind = findKind(name);
		if (kind == null) {
			return;
		}
		
		// Example: a model named "pump" with no base, or base "", is built with base "pump".
		if (a_base == null || a_base.isEmpty()) {
			a_base = a_name != null ? a_name : a_base;
		}
		// A missing seqNo means 0; non-numeric text throws NumberFormatException.
		int a_seqno = a_seqNo == null ? 0 : Integer.parseInt(a_seqNo);
		int a_bottom, a_top2, a_delta2, a_speed2;
					
		switch(kind) {
			case PROJECT:
				// Divider positions come from a table indexed by the ordinal of the preferred
				// layout size.
				owner.circuit = new Project2(a_name, owner.environment, NVFrame.mainDividerLocations[Nova.preferences.layoutSize.ordinal()]);
				if (a_locked != null && Boolean.parseBoolean(a_locked)) owner.circuit.setLocked(true);
				owner.models = new Vector();
				owner.modelsByName = new Hashtable();
				break;
			case MODEL: {	
			    // bot, top, delta and speed are required; a missing or non-numeric one throws
			    // NumberFormatException unwrapped.
			    a_bottom = Integer.parseInt(a_bot);
			    a_top2   = Integer.parseInt(a_top);
			    a_delta2 = Integer.parseInt(a_delta);
			    a_speed2 = Integer.parseInt(a_speed);
				owner.currentModel =
					new Model(
						owner.circuit, 
						a_base, 
						a_seqno, 
						a_bottom, 
						a_top2, 
						a_delta2, 
						a_speed2,
						NVFrame.dividerLocations[Nova.preferences.layoutSize.ordinal()],
						a_method);
				if (a_extensions != null) owner.currentModel.setScript(a_extensions);
				break;
			}
			// Updates the most recently started model, so info must follow a model element.
			case INFO	 : owner.currentModel.setInfo(a_value); break;
			default			 : break;
		}
	}
	
	public void characters(char[] ch, int start, int len) {
		// do nothing...
	}
	
	public void endElement(String nameSpaceURI, String lName, String name) throws SAXException {
		
		currentKind = findKind(name);
		if (currentKind == null) {
			return;
		}
		
		switch(currentKind) {
			case PROJECT: 
				owner.circuit.load(owner.models, null);
				break;
			case MODEL:
				try {
					owner.models.add(owner.currentModel);
					// A duplicate qualified name replaces the map entry, while both models stay in
					// the list.
					owner.modelsByName.put(owner.currentModel.getQualifiedName(), owner.currentModel);
				} catch (Exception e) { 
					// Turns any failure here, such as a model outside a project leaving the
					// collections null, into a parse error.
					throw new SAXException(e);
				}
				break;
				
			default: break;
		}
	}
	
	private ElementKind findKind(String property) {
		ElementKind[] kinds = ElementKind.values();
		for (ElementKind kind : kinds) {
			for (String a : kind.aliases) {
				if (property.equalsIgnoreCase(a)) {
					return kind;
				}
			}
		}
		return null;
	}
}
