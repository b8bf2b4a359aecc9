/*
 * Builds a document by copying the DTD header resource line by line, then appending a
 * codemodelpallet element, with name and version attributes, that wraps the XML of every given
 * CodeModel.
 */
package nova.xml;

import java.io.IOException;

import nova.Nova;
import nova.visual.doc.CodeModel;

public class DtdWriter {
	
	// Settings
	String projectName;
	CodeModel[] frames;
	
	
	public DtdWriter() {
	}
	
	public String toDtd(String projectName, CodeModel[] frames) {
		// Kept in fields so writeBody can read them.
		this.projectName = projectName;
		this.frames = frames;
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
			// A read failure yields an empty string rather than a partial document.
			return "";
		}
		
		this.writeBody(sbuff, 0);
		
		return sbuff.toString();
	}
	
	private void writeBody(StringBuffer sbuff, int indent) {
		XmlWriter.openTag(sbuff, indent, "codemodelpallet", "name", projectName, "version", Nova.versionString);
		
		XmlWriter.closeStart(sbuff);
		
		for (CodeModel frame : frames) {
			// Each frame is nested five spaces deeper than the pallet tags.
			frame.writeXmlBase(sbuff, indent + 5);
		}
		
		XmlWriter.endTag(sbuff, indent, "codemodelpallet");
	}
}
