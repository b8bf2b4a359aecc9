/*
 * Holds a ToolDialog's tool buttons, keeps a reference to the dialog, and prints labelled points
 * to standard output.
 */
package nova.visual.util;

import java.awt.Point;

import javax.swing.JPanel;

public class ToolPanel extends JPanel {
  final ToolDialog dialog;

  public ToolPanel(ToolDialog dialog) {
    super();
    this.dialog = dialog;
  }

  public void logPosition(String label, Point point) {
    System.out.println(label+" "+point);
  }
}
