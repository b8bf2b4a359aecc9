/*
 * Records one directed link from a pin of a source DocElement to a pin of a target DocElement,
 * together with a ConnectionRouter built from both elements' views and pins. Equality and hashing
 * use both elements and both pin numbers. The pin setters rebuild the router so its path follows
 * the new pin. writeXml emits the link as a single empty connection tag.
 */
package nova.util;

import nova.visual.doc.DocElement;
import nova.visual.view.util.ConnectionRouter;
import nova.xml.XmlWriter;

class Connection {
  public DocElement source, target;
  public int sourcePin,targetPin;
  public ConnectionRouter route;
  
  public Connection(DocElement source, int sourcePin,
                    DocElement target, int targetPin) {
    this.source = source;
    this.target = target;
    this.sourcePin = sourcePin;
    this.targetPin = targetPin;
    // The router depends on both views and both pins, so it is built here and again whenever a
    // setter changes a pin.
    this.route = new ConnectionRouter(source.getView(),
                                      target.getView(),
                                      sourcePin,
                                      targetPin);
  }
  
  /**
   * Two connections are equal if their source-target pairs agree
   */
  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Connection)) return false;
    Connection oc = (Connection) o;
    return (source.equals(oc.source) && target.equals(oc.target) &&
      sourcePin == oc.sourcePin && targetPin == oc.targetPin);
  }

  @Override
  public int hashCode() {
    // Uses the same items and pins as equals.
    int h = source.hashCode();
    // A pin change alters this value, so a connection already stored in a HashSet cannot be found
    // again until the set is rehashed.
    h = 31 * h + target.hashCode();
    h = 31 * h + sourcePin;
    return 31 * h + targetPin;
  }

  /**
   * A new router is built so the drawn path starts at the new source pin.
   */
  public void setSourcePin(int pin) {
    sourcePin = pin;
    route = new ConnectionRouter(source.getView(),
                                 target.getView(),
                                 sourcePin,
                                 targetPin);
  }

  public void setTargetPin(int pin) {
    targetPin = pin;
    route = new ConnectionRouter(source.getView(),
                                 target.getView(),
                                 sourcePin,
                                 targetPin);
  }

  public void writeXml(StringBuffer out, int level) {
    // Elements are written by numeric id, not by reference, so a reader must resolve the ids back
    // to elements.
    XmlWriter.emptyTag(out,level++,"connection",
                       new String[] {
                         "sourceId", Integer.toString(source.getId().intValue()),
                         "sPin", Integer.toString(sourcePin),
                         "targetId", Integer.toString(target.getId().intValue()),
                         "tPin", Integer.toString(targetPin)});
  }



  }
