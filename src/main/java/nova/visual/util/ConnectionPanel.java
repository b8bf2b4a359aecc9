/*
 * Builds a panel for choosing which connections of the other elements on a node's sheet attach to
 * each of its input and output ports. Each constructor collects candidates with collectInputs and
 * collectOutputs, hands them to two PortListPanels with a port count and a starting port number,
 * and lays them out. apply then writes the choices back to the node, inputs before outputs. The
 * package-visible node, inputs and outputs fields are read back by the port panels and the
 * Disconnect All listener.
 */
package nova.visual.util;

import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import nova.common.AbstractSlot;
import nova.visual.doc.DocElement;
import nova.visual.doc.MultiDisplay;
import nova.visual.doc.SpaceDoc;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.view.ElementKind;

/**
 * The ConnectionPanel supports graphic connections using multi-selection lists.
 */
public class ConnectionPanel extends JPanel {

  AbstractSlot node;
  PortListPanel inputs;
  PortListPanel outputs;

  public ConnectionPanel(AbstractSlot node) {
    // initially, the selections reflect the current connections
    this.node = node;
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    Box box = Box.createHorizontalBox();
    int btnCount = node.getSize() + node.getDepth();

    // Input ports start at 0 and output ports follow them: with getSize() 3 and getDepth() 2,
    // inputs cover ports 0 to 2 and outputs cover 3 to 4. Only outputs allow several selections.
    inputs = new PortListPanel(this, "Inputs", collectInputs(node.getSheet().getElements()), 
                                                node.getSize(), 0, btnCount, false);
    outputs = new PortListPanel(this, "Outputs", collectOutputs(node.getSheet().getElements()), 
                                                node.getDepth(), node.getSize(), btnCount, true);

    // building the button bar
    JButton disconnect = new JButton("Disconnect All");

    // Disconnect All only resets the lists to "None", and the node changes only when apply runs.
    disconnect.addActionListener(new DisconnectAllListener(this));
    // assemble the panels
    box.add(inputs);
    box.add(outputs);

    JPanel buttonPanel = new JPanel();

    buttonPanel.add(disconnect);
    add(box);
    add(buttonPanel);
  }

  /**
   * For a SpaceDoc the counts and offsets depend on the element kind, and the two lists sit side
   * by side with no Disconnect All button.
   */
  public ConnectionPanel(SpaceDoc node, ElementKind kind) {
    this.node = node;
    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
    int btnCount = node.getSize() + node.getDepth();

    inputs = new PortListPanel(this, "Inputs", collectInputs(node.getSheet().getElements()), 
                                                node.getInCountFor(kind), node.getOffsetFor(kind), 
                                                btnCount, false);
    outputs = new PortListPanel(this, "Outputs", collectOutputs(node.getSheet().getElements()), 
                                                node.getOutCountFor(kind), 
                                                node.getEndOffsetFor(kind), 
                                                btnCount, true);
    add(inputs);
    add(outputs);
  }

  /**
   * Collect the self connections of every other node among the members.
   */
  public Vector collectInputs(Vector members) {
    Vector inputs = new Vector();

    for (DocElement e: (Vector<DocElement>)members) {
      // The edited node is skipped, so it is never offered as a connection to itself.
      if (e.equals(node)) continue;
      if (! (e instanceof AbstractDocNode)) continue;
      inputs.addAll(((AbstractDocNode)e).getSelfConnections());
    }

    return inputs;
  }

  /**
   * Collect all connections of the other nodes and the pins of the displays among the members.
   */
  public Vector collectOutputs(Vector members) {
    Vector outputs = new Vector();

    for (DocElement e: (Vector<DocElement>)members) {
      if (e.equals(node)) continue;
      // The two checks are independent, so an element that is both kinds contributes its
      // connections and its pins.
      if (e instanceof AbstractDocNode) {
        outputs.addAll(((AbstractDocNode)e).getAllConnections());
      }
      if (e instanceof MultiDisplay) {
        outputs.addAll(((MultiDisplay)e).getPins());
      }
    }

    return outputs;
  }

  public void apply() {
    inputs.applySelections();
    outputs.applySelections();
  }
  
}
