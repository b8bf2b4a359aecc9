/*
 * Contract for elements that write themselves as XML and attach to a model's view.
 */
package nova.visual.doc.util;

import nova.visual.Model;

public interface XmlWritable {
	public void appendXml(StringBuffer buff,int num);
	
	public void attachView(Model model);
}
