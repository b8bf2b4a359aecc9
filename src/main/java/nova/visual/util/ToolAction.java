/*
 * Wraps one palette tool as a Swing action that records a label, the class to create, the
 * PasteMode and, for code chips, the CodeModel, along with an icon and a tooltip. setDialog must
 * run before actionPerformed, as ToolDialog.buildButtons does, because the dialog starts out null.
 * Firing the action makes the tool active in that dialog, shows the tool's name in the status line
 * and switches to the crosshair cursor.
 */
package nova.visual.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

import nova.common.ChannelIcons;
import nova.visual.NVFrame;
import nova.visual.PasteMode;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;

/**
 * Define a tool as a part of a ToolDialog.
 *
 */
public class ToolAction extends AbstractAction {

  private ToolDialog dialog;
  private Class actionClass;
  private String name;
  private PasteMode tool;
  private CodeModel codeChip;

  public ToolAction(NVFrame frame, PasteMode item) {
    super(item.label);
    dialog = null;
    name = item.label;
    actionClass = (item.iconSource == null)? null: item.iconSource.getModelClass();
    tool = item;
    codeChip = null;
    ImageIcon temp;

    // The icon from ChannelIcons is preferred. A GIF is loaded from the frame class's resources
    // folder only when that icon is missing and an icon name is given. Otherwise no small icon is
    // set.
    temp = (item.iconSource == null)? null: ChannelIcons.getIcon(item.iconSource);
    ImageIcon icon = (temp != null)? temp: ((item.iconName == null)? temp: 
          new ImageIcon(frame.getClass().getResource("resources/" + item.iconName + ".gif")));

    if (icon != null) this.putValue(Action.SMALL_ICON, icon);
    this.putValue(Action.SHORT_DESCRIPTION, item.description);
  }

  /**
   * Create an Action for a CodeModel.
   */
  public ToolAction(NVFrame frame, CodeModel item) {
    super(item.getName());
    dialog = null;
    name = item.getName();
    actionClass = CodeChip.class;
    codeChip = item;
    // Code chip actions always use the CODECHIP paste mode, with CodeChip as the class to create.
    tool = PasteMode.CODECHIP;
    this.putValue(Action.SHORT_DESCRIPTION, item.getName());
  }

  public ToolAction(String label, ImageIcon icon, String description, Class actionClass,
                     PasteMode tool) {
    super(label);
    dialog = null;
    name = label;
    this.actionClass = actionClass;
    this.tool = tool;
    codeChip = null;
    if (icon != null) this.putValue(Action.SMALL_ICON, icon);
    this.putValue(Action.SHORT_DESCRIPTION, description);
  }

  public void actionPerformed(ActionEvent event) {
    dialog.setActive(tool, this, actionClass);
    dialog.setStatus(name);
    dialog.setToolCursor();
  }

  public void setDialog(ToolDialog dialog) {
    this.dialog = dialog;
  }

  public String toString() {
    return codeChip == null? name: codeChip.getName();
  }
}
