/*
 * Parses a project XML stream in its constructor with a ProjectXmlHandler given this parser,
 * exposing the circuit field through createVisual. parseVersion turns dotted version text into a
 * VersionNumber of at most two parts.
 */
package nova.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nova.util.ConnectionSet;
import nova.util.VersionNumber;
import nova.visual.Model;
import nova.visual.ModelController;
import nova.visual.NVFrame;
import nova.visual.Project2;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ViewProjectParser implements VisualSource {
	
	Project2 circuit = null;
	Vector models = null;
	Hashtable modelsByName;
	Model currentModel = null;
	ConnectionSet pageInfo = null;
	ModelController environment;
	NVFrame frame;
	
	public ViewProjectParser(Reader stream, ModelController environment, NVFrame frame) throws IOException, ParserConfigurationException, SAXException {
		
		// Both are assigned before parse starts, so they are set for every handler callback.
		this.environment = environment;
		this.frame = frame;
		
		javax.xml.parsers.SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		
		XMLReader reader = parser.getXMLReader();
		
		ProjectXmlHandler handler = new ProjectXmlHandler(this);
		reader.setContentHandler(handler);
		reader.setErrorHandler(new ProjectXmlHandler(this));
		
		reader.setFeature("http://xml.org/sax/features/validation", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.parse(new InputSource(stream));
	}

	/**
	 * Reads up to two dot-separated integers; later parts are still parsed, so they must be
	 * numeric, but are dropped. Example: " 2.7.1 " trims to "2.7.1", fills v with {2, 7} and gives
	 * VersionNumber(2, 7), while "3" gives VersionNumber(3, null).
	 */
	final VersionNumber parseVersion(String versionString) {
		StringTokenizer tok = new StringTokenizer(versionString.trim(), ".");
		Integer[] v = new Integer[] {null, null};
		// i advances only while a slot is free, so it never passes v.length.
		for (int i = 0; tok.hasMoreTokens();) {
			Integer vstring = Integer.parseInt(tok.nextToken());
			if (i < v.length) {
				v[i++] = vstring;
			};
		}
		// Empty text yields no tokens, so both parts are null.
		return new VersionNumber(v[0], v[1] == null ? null : v[1].intValue());
	}
	
	@Override
	public Project2 createVisual() {
		return circuit;
	}
}
