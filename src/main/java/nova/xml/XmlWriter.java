/*
 * Static helpers that build XML text in a StringBuffer, plus toDtd, which copies the DTD header
 * resource and appends the circuit's own XML. openTag writes an indented, lowercased tag name and
 * its escaped attributes but leaves the tag open; closeStart or closeEmpty must finish it, while
 * startTag and emptyTag do both steps. endTag lowercases as well, so it matches a name opened in
 * any case.
 */
package nova.xml;

import java.io.IOException;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

import nova.visual.Project2;

public class XmlWriter {
	
	public String toDtd(Project2 circuit) {
		StringBuffer sbuff = new StringBuffer();
		java.io.BufferedReader in;
		try {
			// Read in the static header.
			in = new java.io.BufferedReader(new java.io.InputStreamReader(this.getClass().getResource("resources/circuit.dtd").openStream()));
			String line;
			while ((line = in.readLine()) != null) {
				sbuff.append(line + '\n');
			}
			in.close();
		} catch (IOException ioex) {
			ioex.printStackTrace();
			// A read failure returns an empty string rather than a partial document.
			return "";
		}
		
		circuit.writeXml(sbuff, 0);
		
		return sbuff.toString();
	}
	
	// Converts a string to an XML-safe string by replacing special characters with their XML-legal escape strings.
	public static String escape(String str) {
		// A null value comes out as an empty string, so attribute writes name="".
		if (str == null) return "";
		CharacterIterator iter = new StringCharacterIterator(str);
		StringBuffer sbuff = new StringBuffer();
		
		for (char c = iter.first(); c != CharacterIterator.DONE; c = iter.next()) {
			switch (c) {
				case '&': sbuff.append("&amp;"); break;
				case '<': sbuff.append("&lt;"); break;
				case '>': sbuff.append("&gt;"); break;
				// Quotes, newlines and tabs become character references so they survive inside a
				// double-quoted attribute value.
				case '"': sbuff.append("&#34;"); break;
				case '\n': sbuff.append("&#10;"); break;
				case '\t': sbuff.append("&#9;"); break;
				default: sbuff.append(c); break;
			}
		}
		return sbuff.toString();
	}
	
	/**
	 * Returns skrootch spaces; zero or a negative count gives an empty string.
	 */
	public static String indent(int skrootch) {
		StringBuffer sbuff = new StringBuffer();
		for (int idx = 0; idx < skrootch; ++idx) {
			sbuff.append(' ');
		}
		return new String(sbuff);
	}
	
	// Output data in attribute format.
	public static String attribute(String name, String value) {
		// Example: attribute("name", "a<b") gives  name="a&lt;b" with the leading space.
		return String.format(" %s=\"%s\"", name, escape(value));
	}
	
	public static void emptyTag(StringBuffer sbuff, int skrootch, String tagName, String... attributes) {
		openTag(sbuff, skrootch, tagName, attributes);
		sbuff.append("/>\n");
	}
	
	public static void openTag(StringBuffer sbuff, int skrootch, String tagName, String... attributes) {
		sbuff.append(indent(skrootch) + "<" + tagName.toLowerCase());
		writeAttributes(sbuff, attributes);
	}
	
	public static void startTag(StringBuffer sbuff, int skrootch, String tagName, String... attributes) {
		openTag(sbuff, skrootch, tagName, attributes);
		sbuff.append(">\n");
	}
	
	/**
	 * Reads entries q and q+1 as one pair, so ("name","x","version","1") writes two attributes; an
	 * odd count throws ArrayIndexOutOfBoundsException after the last name.
	 */
	public static void writeAttributes(StringBuffer sbuff, String... attributes) {
		for (int q = 0; q < attributes.length; q++) {
			// attributes come as alternating name, value pairs
			sbuff.append(XmlWriter.attribute(attributes[q++], attributes[q]));
		}
	}
	
	public static void closeStart(StringBuffer sbuff) {
		sbuff.append(">\n");
	}
	
	public static void closeEmpty(StringBuffer sbuff) {
		sbuff.append("/>\n");
	}
	
	public static void endTag(StringBuffer sbuff, int skrootch, String tagname) {
		sbuff.append(indent(skrootch) + "</" + tagname.toLowerCase() + ">\n");
	}
}
