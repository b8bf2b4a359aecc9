/*
 * Properties table that can be built from alternating name and value strings, from another table
 * or from properties text, and written out as an XML properties element. clone returns a copy made
 * by the inherited clone.
 */
package nova.visual.util;

import java.io.IOException;
import java.io.StringReader;
import java.util.Map;
import java.util.Properties;

import nova.xml.XmlWriter;

public class XmlProperties extends Properties implements Cloneable {

  @Override
  public Object clone() {
    return copy();
  }

  public XmlProperties() {
    super();
  }

  public XmlProperties(Properties properties) {
    // The given table becomes the defaults, which getProperty consults but size and writeXml
    // ignore.
    super(properties);
  }

  /**
   * Arguments are read in pairs, and a trailing name gets an empty value, so ("a","1","b") sets
   * a=1 and b="".
   */
  public XmlProperties(String ...more) {
    for (int i=0; i<more.length; i++) {
      String name = more[i++];
      String value = i<more.length? more[i]: "";
      setProperty(name, value);
    }
  }

  public XmlProperties(Properties properties, String ...more) {
    // These entries are copied into the table itself, and the pairs that follow may override them.
    for (Object key: properties.keySet())
      setProperty((String)key, (String)properties.get(key));
    
    for (int i=0; i<more.length; i++) {
      String name = more[i++];
      String value = i<more.length? more[i]: "";
      setProperty(name, value);
    }
  }

  public XmlProperties(String string) {
    loadFromString(string);
  }

  public XmlProperties copy() {
    return (XmlProperties)super.clone();
  }

  public void writeXml(StringBuffer buffer, int indent) {
    // An empty table writes nothing, not even an empty properties element.
    if (size() == 0) return;
    String key, value;
    XmlWriter.startTag(buffer, indent, "properties");
    indent +=3;
    for (Object entry: entrySet()) {
      key = (String)((Map.Entry)entry).getKey();
      value = (String)((Map.Entry)entry).getValue();
      XmlWriter.emptyTag(buffer, indent, "entry", "key", key, "value", value);
    }
    XmlWriter.endTag(buffer, indent-3, "properties");
  }
  private static final long serialVersionUID = 1L;

  private void loadFromString(String string) {
    // The characters are read directly, so no charset conversion takes place.
    StringReader reader = new StringReader(string);
    try {
      this.load(reader);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
