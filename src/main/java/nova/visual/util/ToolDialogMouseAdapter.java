/*
 * A click on the dialog itself, outside its buttons, clears the chosen tool and returns the frame
 * to normal mode.
 */
package nova.visual.util;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nova.visual.EditMode;

class ToolDialogMouseAdapter extends MouseAdapter {
  final ToolDialog dialog;

  ToolDialogMouseAdapter(ToolDialog parent) {
    super();
    dialog = parent;
  }
  @Override
  public void mouseClicked(MouseEvent event) {
    dialog.reset();
    dialog.frame.setInteractionMode(EditMode.NORMAL);
  }
}
