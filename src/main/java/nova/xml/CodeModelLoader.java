/*
 * Parses a code-model XML stream in its constructor with a validating SAX reader and a
 * CodeModelHandler, so getResults is filled once construction returns.
 */
package nova.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nova.visual.Project2;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class CodeModelLoader {
	
	Project2 circuit;
	Vector results = new Vector();
	
	public CodeModelLoader(Project2 circuit, Reader stream) throws IOException, ParserConfigurationException, SAXException {
		
		// Assigned before parsing because the handler reads circuit while building each model.
		this.circuit = circuit;
		
		javax.xml.parsers.SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		
		XMLReader reader = parser.getXMLReader();
		
		CodeModelHandler handler = new CodeModelHandler(this);
		reader.setContentHandler(handler);
		// DefaultHandler's error() does nothing, so validation errors are ignored and only fatal
		// errors end the parse.
		reader.setErrorHandler(new CodeModelHandler(this));
		
		reader.setFeature("http://xml.org/sax/features/validation", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.parse(new InputSource(stream));
		
	}
	
	public Vector getResults() {
		return results;
	}
}
