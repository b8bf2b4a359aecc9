package nova.xml.script;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nova.util.Version;
import nova.visual.NVFrame;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parses a project XML document with a validating SAX reader, using a ProjectSaxHandler as content and error handler
 */
public class ProjectParser {

    ProjectScriptWriter root = null;
    Vector items = null;
    Hashtable lookup;
    ModelNode model=null;
    NVFrame frame=null;


    public ProjectParser(Reader r, NVFrame frame) throws IOException, ParserConfigurationException, SAXException {
        super();
        this.frame = frame;

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Secure processing makes the parser enforce its entity-expansion and size limits.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(new ProjectSaxHandler(this));
        reader.setErrorHandler(new ProjectSaxHandler(this));
        // Validates against the document's DTD. Validation errors are reported to the handler set
        // as error handler.
        reader.setFeature("http://xml.org/sax/features/validation", true);
        // do not resolve external general or parameter entities from the document
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Parsing runs inside the constructor, so root stays null unless the handler sets it
        // before the constructor returns.
        reader.parse(new InputSource(r));
    }

    /**
     * Parse a string token in the form of W.X to create a {@link nova.util.Version}
     * @param s The string token to parse
     * @return The version built from the first two numbers; tokens after the second are ignored
     */
    final Version parseVersion(String s) {
        // Example: "3.2.7" gives Version(3, 2), and a blank string gives both parts null. Every
        // token is parsed, so a non-numeric one anywhere throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(s.trim(), ".");

        Long[] componentsOfVersion = {null, null};
        int index = 0;
        while (st.hasMoreTokens()) {
            Long number = Long.parseLong(st.nextToken());
            if (index < componentsOfVersion.length) {
                componentsOfVersion[index++] = number;
            }
        }

        // A single token such as "4" leaves the second part null rather than 0.
        return new Version(
                componentsOfVersion[0],
                componentsOfVersion[1] == null ? null : componentsOfVersion[1].intValue()
        );
    }

    public ProjectScriptWriter getRoot() {
        return root;
    }
}
