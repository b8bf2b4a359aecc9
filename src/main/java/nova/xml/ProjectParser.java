/*
 * Parses a project XML stream in its constructor, letting a ProjectHandler fill the circuit, model
 * list and lookup fields; createVisual then returns the built Project2.
 */
package nova.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nova.visual.Model;
import nova.visual.ModelController;
import nova.visual.Project2;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ProjectParser implements VisualSource {
	
	Project2 circuit = null;
	Vector models = null;
	Hashtable modelsByName;
	Model currentModel = null;
	ModelController environment;
	
	public ProjectParser(Reader stream, ModelController environment) throws IOException, ParserConfigurationException, SAXException {
		
		// Assigned before parsing because the handler passes environment to the new Project2.
		this.environment = environment;
		
		javax.xml.parsers.SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		
		XMLReader reader = parser.getXMLReader();
		
		ProjectHandler handler = new ProjectHandler(this);
		reader.setContentHandler(handler);
		// DefaultHandler ignores validation errors sent to error(), so only fatal errors stop the
		// parse.
		reader.setErrorHandler(new ProjectHandler(this));
		
		reader.setFeature("http://xml.org/sax/features/validation", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.parse(new InputSource(stream));
	}
	
	@Override
	public Project2 createVisual() {
		// Null when the stream held no project element.
		return circuit;
	}
}
