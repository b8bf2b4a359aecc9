/*
 * Parses a help-index XML stream in its constructor through an IndexHandler, which fills the links
 * and primops tables; the getters return those same tables.
 */
package nova.xml;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class IndexLoader {
	
	/**
	 * Component name mapped to its "url#index" key.
	 */
	Hashtable links = new Hashtable();
	/**
	 * Primop name mapped to its PrimopEntry.
	 */
	Hashtable primops = new Hashtable();
	
	public IndexLoader(Reader stream) throws IOException, ParserConfigurationException, SAXException {
		
		javax.xml.parsers.SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
		
		XMLReader reader = parser.getXMLReader();
		
		IndexHandler handler = new IndexHandler(this);
		reader.setContentHandler(handler);
		// DefaultHandler ignores validation errors sent to error(), so only fatal errors stop the
		// parse.
		reader.setErrorHandler(new IndexHandler(this));
		
		reader.setFeature("http://xml.org/sax/features/validation", true);
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.parse(new InputSource(stream));
	}
	
	public Hashtable getLinks() {
		return links;
	}

	public Hashtable getPrimops() {
		return primops;
	}

}
