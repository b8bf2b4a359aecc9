package nova.util;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import nova.common.AbstractSlot;
import nova.common.Entity;
import nova.visual.doc.DocElement;
import nova.visual.doc.MultiDisplay;
import nova.visual.util.IndexedObj;
import nova.visual.view.EdgeStyle;

/**
 *  This class tracks graphic connections between a certain set of
 * DocElements.  Connections store in one direction, with features to
 * return outgoing, incoming or even both types together.
 */
public class ConnectionSet {
  /**
   * Holds every link once, in source-to-target direction only; incoming, outgoing and per-pin
   * views are all found by scanning this set.
   */
  private HashSet connections = new HashSet();
  
  public ConnectionSet() {
  }
  
  /**
   * Given a vector of view items from a document, return a new
   * ConnectionSet containing the subset of all connections whose
   * source and target are both in the given vector of view items
   */
  public static ConnectionSet filterByItems(Vector items, ConnectionSet orig) {
    ConnectionSet subset = new ConnectionSet();
    for (Iterator i= orig.connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      // A connection is kept only when both its source and its target are in items; a link with
      // one end outside is dropped. The subset holds the same Connection objects, not copies.
      if (items.contains(c.source) || items.contains(c.target))
        if (items.contains(c.source) && items.contains(c.target))
          subset.connections.add(c);
    }
    return subset;
  }

  /**
   * Remove all outgoing connnections from pin,
   * 
   * @param sourceItem
   * @param sourceIndex
   */
  public void clearOutgoing(DocElement sourceItem, int sourceIndex) {
    removeOutgoing(sourceItem, sourceIndex);
  }

  /**
   * Remove all incoming connnections to pin,
   * 
   * @param targetItem
   * @param targetIndex
   */
  public void clearIncoming(DocElement targetItem, int targetIndex) {
    removeIncoming(targetItem, targetIndex);
  }
  
  /**
   * A negative targetPin skips the clearing step, but each source is still connected with that
   * pin. If the target is an AbstractSlot, connect keeps only one incoming link per pin, so only
   * the last source remains.
   */
  public void replaceInputs(IndexedObj[] newSources, DocElement target, int targetPin) {
    if (targetPin >= 0) clearIncoming(target, targetPin);
    for (IndexedObj source : newSources)
      connectFrom(source, target, targetPin);
  }
  
  public void replaceOutputs(DocElement source,int sourcePin, IndexedObj[] newTargets) {
    // remove any connections not included in the new set of targets
    pruneOutgoing(source, sourcePin, newTargets);
    // add all of the new targets
    for (IndexedObj target : newTargets) {
      connectTo(source,sourcePin,target);
      // next ensure that if we are connecting to a multi-display,
      // it knows this
      Entity e = target.getBinding();
      // The display is given its own pin index and the source pin, so it records what now feeds
      // that pin.
      if (e instanceof MultiDisplay) {
        IndexedObj source2 = new IndexedObj(source,sourcePin);
        ((MultiDisplay)e).connectPin(target.getIndex().intValue(),source2);
      } // End of if
    } //  End of for ()

  }
  
  /**
   * Connect from pin to the given target item and pin.
   * 
   * @param pin
   * @param source
   * @param sourceIndex
   */
  public void connectFrom(IndexedObj pin, DocElement source, int sourceIndex) {
    // Here pin is the source end; the DocElement and index passed in are the target end. Its
    // binding must be a DocElement.
    connect((DocElement)pin.getBinding(), pin.getIndex().intValue(),
             source, sourceIndex);
  }
  
  /**
   * Connect the given source item and pin to pin.
   * 
   * @param source
   * @param sourceIndex
   * @param pin
   */
  public void connectTo(DocElement source, int sourceIndex, IndexedObj pin) {
    // The pin's binding must be a DocElement, or the cast throws ClassCastException.
    connect(source, sourceIndex, (DocElement)pin.getBinding(),
            pin.getIndex().intValue());
  }

  /**
   * Add a new connection from source to target.  AbstractSlots may
   * only have a single incoming connection, so connecting to one will
   * quietly remove any existing connection(s) to that pin.
   */
  public void connect(DocElement source, int sourceIndex, DocElement target, int targetIndex) {
    // Removal comes before the add, so after this call the new link is the only one on a slot pin.
    if (target instanceof AbstractSlot)
      removeIncoming(target, targetIndex);
    connections.add(new Connection(source, sourceIndex, target, targetIndex));
  }

  public void addAll(ConnectionSet set) {
    // Shares the Connection objects of set, so a pin change made through one set is seen in the
    // other.
    connections.addAll(set.connections);
  }

  /**
   * Get set of connections that target the given view item and pin
   */
  public IndexedObj[] getSources(DocElement target, int targetIndex) {
    Vector sources = new Vector();
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.target.equals(target) && c.targetPin == targetIndex)
        sources.add(new IndexedObj(c.source,c.sourcePin));
    } // End of for loop
    return (IndexedObj[]) sources.toArray(new IndexedObj[0]);
  }

  /**
   * Get list of connections with the given view item as target
   */
  public Collection getSourcesOf(DocElement target) {
    Vector sources = new Vector();
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.target.equals(target))
        sources.add(new IndexedObj(c.source,c.sourcePin));
    } // End of for loop
    return sources;
  }

  /**
   * Get set of connections that originate from the given view item
   */
  public Collection getOutgoing(DocElement source) {
    Vector outgoing = new Vector();
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(source)) outgoing.add(c);
    } // End of for loop
    return outgoing;
  }

  /**
   * Get set of connections that are incoming to the given view item
   */
  public Collection getIncoming(DocElement target) {
    Vector incoming = new Vector();
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.target.equals(target)) incoming.add(c);
    } // End of for loop
    return incoming;
  }

  /**
   * Get set of connections that originate from the given view item
   */
  public IndexedObj[] getTargets(DocElement source, int sourceIndex) {
    Vector targets = new Vector();
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(source) && c.sourcePin==sourceIndex)
        targets.add(new IndexedObj(c.target,c.targetPin));
    } // End of for loop
    return (IndexedObj[]) targets.toArray(new IndexedObj[0]);
  }

  /**
   * Remove connection matching the given parameters.
   */
  public void disconnect(DocElement source, int sourceIndex, DocElement target, int targetIndex) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(source) && c.target.equals(target) &&
          c.sourcePin == sourceIndex && c.targetPin == targetIndex)
        i.remove();
    } // End of for loop
  }

  /**
   * Remove all connections links to the given item.
   */
  public void removeItem(DocElement item) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(item) || c.target.equals(item))
        i.remove();
    } // End of for loop
  }

  /**
   * Remove all outgoing connection links from the given item.
   */
  public void removeOutgoingOf(DocElement item) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(item)) i.remove();
    } // End of for loop
  }

  /**
   * Remove all outgoing connnections from an OutputPin.  The
   * connections should be removed, but the MultiDisplay view items are
   * updated to reflect the new types.
   * 
   * @param outputPin
   */
  public void clearOutputPin(IndexedObj outputPin) {
    removeOutgoing((DocElement)outputPin.getBinding(),outputPin.getIndex().intValue());
  }
  
  /** 
   * Remove all connections from given source and source pin
   * 
   * @param source
   * @param sourceIndex
   */
  public void removeOutgoing(DocElement source, int sourceIndex) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(source) && c.sourcePin == sourceIndex) {
        i.remove();
        if (c.target instanceof MultiDisplay) {
          IndexedObj source2 = new IndexedObj(source,sourceIndex);
          ((MultiDisplay)c.target).setPinSource(c.targetPin,source2);
        } // End of if
       }
    } // End of for loop
  }

  /** 
   * Remove all incoming connections to the given input pin
   * 
   * @param inputPin
   */
  public void clearInputPin(IndexedObj inputPin) {
    removeIncoming((DocElement)inputPin.getBinding(),inputPin.getIndex().intValue());
  }
  
  /** 
   * Remove incoming connection to the given argument.
   */
  public void removeIncoming(DocElement target, int targetIndex) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.target.equals(target) && c.targetPin == targetIndex)
        i.remove();
    } // End of for loop
  }

  /** 
   * Remove all incoming connection links to the given item.
   */
  public void removeIncomingOf(DocElement item) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.target.equals(item)) i.remove();
    } // End of for loop
  }

  /**
   * Remove all outgoing connections from the given source pin whose
   * targets are not in the given list
   * 
   * @param source
   * @param sourceIndex
   * @param targets
   */
  
  private void pruneOutgoing(DocElement source, int sourceIndex, IndexedObj[] targets) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      if (c.source.equals(source) && c.sourcePin == sourceIndex) {
        boolean keep = false;
        for (IndexedObj target : targets) {
          if (c.target.equals(target.getBinding()) && c.targetPin == target.getIndex().intValue()) {
            keep=true; break;
          } // End of if
        } // End of for ()
        if (!keep) {
          i.remove();
          if (c.target instanceof MultiDisplay) {
            IndexedObj source2 = new IndexedObj(source,sourceIndex);
            ((MultiDisplay)c.target).setPinSource(c.targetPin,source2);
          } // End of if
        } // End of if ()
      }
    } // End of for loop
  }


  /**
   * Remove entire collections of connection, specified as IndexedObj
   * collections
   * 
   * @param sources
   * @param target
   * @param targetIndex
   */
  public void disconnectAll(IndexedObj[] sources, DocElement target, int targetIndex) {
    // With targetIndex >= 0 the clear already drops every link into that pin, so the loop finds
    // nothing more. With a negative index, only the listed sources are disconnected.
    if (targetIndex >= 0)
      clearIncoming(target,targetIndex);
    for (IndexedObj source : sources) {
      disconnect((DocElement)source.getBinding(),
                 source.getIndex().intValue(),
                 target, targetIndex);
    } // End of for ()
  }

  /**
   * Connections are paired, while the connector shapes are accessed
   * individually, this draws all of the connectors below the views
   * (items)
   */
  public void paintBelow(Graphics g, Color c) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection conn = (Connection) i.next();
      conn.route.paintConnector(g, c);
    } // End of for loop
  }

  /**
   * This paints any connector parts that are visible.  Called AFTER
   * the item views have been painted.
   */
  public void paintAbove(Graphics g, Color c) {
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection conn = (Connection) i.next();
      conn.route.paintIfVisible(g, c);
    } // End of for loop
  }

  /**
   * Output all of the connections. This is fairly simple.
   */
  public void writeXml(StringBuffer out, int level) {
    for (Iterator i= connections.iterator(); i.hasNext(); )
      ((Connection)i.next()).writeXml(out,level);
  }
  
  /**
   * Reassign the pins of the item's incoming (INNIE) or outgoing
   * connections by matching old pin names to new pin names; connections
   * whose pin name is no longer present are removed.
   */
  public void remapPins(DocElement item, String[] newNames, int pinBase, String[] oldNames, int oldBase, EdgeStyle style) {
    if (style == EdgeStyle.INNIE) {
      for (Connection c : (Collection<Connection>)getIncoming(item)) {
        // A pin outside the old name list is left with its current number.
        if (c.targetPin - oldBase >= oldNames.length || c.targetPin - oldBase < 0) continue;
        else {
          // now try to find name in newnames;
          String name = oldNames[c.targetPin-oldBase];
          boolean success = false;
          for (int k=0; k<newNames.length; k++) {
            if (newNames[k].equals(name)) {
              c.setTargetPin(pinBase+k);
              success=true;break;
            } // End of if
          } // End of for ()
          // Removes only c, leaving links already remapped onto that pin number.
          if (!success) connections.remove(c);
        } // End of else
      } // End of for ()
    } else {
      // Iterates a copy from getOutgoing, so pin changes reach the stored connections and removals
      // are made on the stored set directly.
      for (Iterator i = getOutgoing(item).iterator(); i.hasNext(); ) {
        Connection c = (Connection)i.next();
        int pin = c.sourcePin-oldBase;
        if (pin >=oldNames.length || pin < 0) {
          connections.remove(c);
        } else {
          // now try to find name in newnames;
          String name = oldNames[pin];
          boolean success = false;
          for (int k=0; k<newNames.length; k++) {
            if (newNames[k].equals(name)) {
              c.setSourcePin(pinBase+k);
              success=true;break;
            } // End of if
          } // End of for ()
          // Removes only c and notifies its target if it is a MultiDisplay.
          if (!success) {
            connections.remove(c);
            if (c.target instanceof MultiDisplay)
              ((MultiDisplay)c.target).setPinSource(c.targetPin,new IndexedObj(item,c.sourcePin));
          }
        } // End of else
      } // End of for ()
    } // End of else
    // Pin changes alter the hash codes of stored connections, so the set is rebuilt.
    connections = new HashSet(connections);
  }



  /**
   * Create a new set of connections with the given source and sink
   * items translated via the hash table into a second set of view
   * items.  Connections whose source or target is not mapped are
   * left out.
   */
  public ConnectionSet remapItems(HashMap map) {
    ConnectionSet remap = new ConnectionSet();
    for (Iterator i= connections.iterator(); i.hasNext(); ) {
      Connection c = (Connection) i.next();
      DocElement mappedSource = (DocElement) map.get(c.source);
      DocElement mappedTarget = (DocElement) map.get(c.target);
      if (mappedSource != null && mappedTarget != null)
        remap.connect(mappedSource,c.sourcePin,mappedTarget,c.targetPin);
    } // End of for loop
    return remap;
  }
}
