package nova.visual.util;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import nova.visual.EditMode;
import nova.visual.NVFrame;
import nova.visual.PasteMode;
import nova.visual.doc.CodeModel;

/**
 * Tool holder for palette of modes.
 */
public class ToolDialog extends JDialog implements FocusListener {

  //------------------------------------------
  // constants
  //------------------------------------------
  protected static int CELL_WIDTH = 53;
  protected static int ROW_HEIGHT = 43;
  /**
   * Buttons per row; the dialog width and the grid layout both derive from it.
   */
  protected static int COLUMNS = 3;

  //------------------------------------------
  // instance variables
  //------------------------------------------
  protected ButtonGroup buttonGroup;
  protected JLabel statusLabel;
  protected NVFrame frame;
  protected JToggleButton toggleButton;
  protected JPanel buttonPanel;

  // used to establish mode change
  protected Cursor defaultCursor;
  protected Cursor toolCursor;
  protected PasteMode tool;
  protected ToolAction currentAction;
  protected Class currentClass;
  // true if non-disabled
  protected boolean enabled;

  /**
   * Create a ToolDialog with a panel of buttons for the given tool actions.
   */
  public ToolDialog(NVFrame frame, String label, Object[] toolActions, 
                                         JToggleButton button) {
    super(frame, label);
    buttonGroup = new ButtonGroup();
    statusLabel = new JLabel();
    defaultCursor = getCursor();
    toolCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
    tool = null;
    currentAction = null;
    currentClass = null;
    enabled = true;

    this.frame = frame;
    this.toggleButton = button;

    // Without this, processWindowEvent would not receive window events when no WindowListener is
    // registered.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    // Seven actions give ceil(7/3) = 3 rows, so the size is 159 by 20 + 3*43 = 149.
    int rows = (int)Math.ceil((double)toolActions.length / COLUMNS);
    int width = CELL_WIDTH * COLUMNS;
    int height = 20 + rows * ROW_HEIGHT;

    addMouseListener(createMouseListener());
    setSize(width, height);
    setResizable(false);
    buildButtons(toolActions);
  }

  /**
   * Add one toggle button per tool action, COLUMNS buttons per row.
   */
  protected void buildButtons(Object[] actions) {
    // The array's runtime type must be ToolAction[], or this cast throws ClassCastException.
    ToolAction[] toolActions = (ToolAction[])actions;
    setMinimumSize(new Dimension(50, 200));
    buttonPanel = new ToolPanel(this);
    buttonPanel.setMinimumSize(new Dimension(50, 200));
    for (ToolAction ta: toolActions) {
      // The border and layout are set inside the loop, so with no actions the panel keeps its
      // default layout.
      buttonPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 0, 3));
      buttonPanel.setLayout(new GridLayout(0, COLUMNS, 0, 0));
      // Each action must know its dialog before it fires; actionPerformed calls back into it.
      ta.setDialog(this);
      JToggleButton button = new JToggleButton(ta);

      button.setHideActionText(true);
      button.addFocusListener(this);
      buttonGroup.add(button);
      buttonPanel.add(button);
    }
    this.add(buttonPanel, BorderLayout.CENTER);
    statusLabel.setPreferredSize(new Dimension(10, 18));
    statusLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    add(statusLabel, BorderLayout.SOUTH);
  }

  public void setStatus(String status) {
    statusLabel.setText(status);
  }

  /**
   * Selectively disable the Tool Panel.
   */
  public void setEnabled(boolean newEnabled) {
    // Skipping unchanged states keeps reset from clearing the current tool on redundant calls. The
    // flag starts true, so an initial setEnabled(true) does nothing.
    if (enabled == newEnabled) return;
    super.setEnabled(newEnabled);
    enabled = newEnabled;
    reset();
    Component[] buttons = buttonPanel.getComponents();

    for (Component button: buttons) button.setEnabled(newEnabled);
  }

  /**
   * On closing, reset the tool, return the frame to normal mode and release the toggle button.
   */
  protected void processWindowEvent(WindowEvent event) {

    if (event.getID() != WindowEvent.WINDOW_CLOSING) {
      super.processWindowEvent(event);
      return;
    }

    // Closing resets the tool, returns the frame to normal mode and releases the toggle button, so
    // the button matches the hidden dialog.
    super.processWindowEvent(event);
    reset();
    frame.setInteractionMode(EditMode.NORMAL);
    toggleButton.setSelected(false);
  }

  /**
   * Select a tool and switch the frame to arrow or insert mode.
   */
  public void setActive(PasteMode pasteTool, ToolAction pasteAction, Class pasteClass) {
    tool = pasteTool;
    currentAction = pasteAction;
    currentClass = pasteClass;
    // pasteTool must not be null. ARROW selects arrow mode, and every other tool selects insert
    // mode.
    frame.setInteractionMode(pasteTool.equals(PasteMode.ARROW)?EditMode.ARROW: EditMode.INSERT);
    return;
  }

  /**
   * currentAction is kept, so getAction still returns the last action after a reset.
   */
  public void reset() {
    tool = null;
    currentClass = null;
    buttonGroup.clearSelection();
    statusLabel.setText("");
    setCursor(defaultCursor);
  }

  public void setToolCursor() {
    setCursor(toolCursor);
  }

  /**
   * Get the selected tool.
   *
   * @return  PasteMode
   */
  public PasteMode getTool() {
    return tool;
  }

  public ToolAction getAction() {
    return currentAction;
  }

  public Class getActionClass() {
    return currentClass;
  }

  protected MouseListener createMouseListener() {
    return new ToolDialogMouseAdapter(this);
  }

  public ToggleActionListener createToggleListener() {
    return new ToggleActionListener(this);
  }

  /**
   * Create a toggle button and a ToolDialog for the given tools.
   *
   * @return  Object[] holding the dialog and the button
   */
  public static Object[] createToolButtons(NVFrame f, PasteMode[] tools,
                                           String cmd, Character mnemonic) {
    ToolAction[] actions = new ToolAction[tools.length];

    for (int i = 0; i < tools.length; i++) {
      actions[i] = new ToolAction(f, tools[i]);
    }
    // The returned array holds the dialog at index 0 and the button at index 1; callers rely on
    // that order.
    return createToolButtonsFromActions(f, actions, cmd, mnemonic);
  }

  public static Object[] createToolButtonsFromActions(NVFrame f,
                                           ToolAction[] actions, String cmd, Character mnemonic) {
    JToggleButton toolButton = new JToggleButton(cmd);
    if (mnemonic != null) toolButton.setMnemonic(mnemonic.charValue());
    ToolDialog toolDialog = new ToolDialog(f, cmd, actions, toolButton);

    toolButton.addActionListener(toolDialog.createToggleListener());
    // With no tools the button is disabled, so its empty dialog cannot be opened.
    if (actions.length == 0) toolButton.setEnabled(false);

    return new Object[] { toolDialog, toolButton };
  }

  /**
   * Create a tool panel, with each CodeModel as a button.
   * 
   * @return  Object[] holding the dialog and the button
   */
  public static Object[] createCodeChipButtons(NVFrame frame, CodeModel[] codeChips,
                                           String cmd, Character mnemonic) {
    JToggleButton toolButton = new JToggleButton(cmd);
    if (mnemonic != null) toolButton.setMnemonic(mnemonic.charValue());
    ToolDialog toolDialog = new CodeChipPanel(frame, cmd, codeChips, toolButton);

    toolButton.addActionListener(toolDialog.createToggleListener());
    if (codeChips.length == 0) toolButton.setEnabled(false);

    return new Object[] { toolDialog, toolButton };
  }

  //-----------------------------------------------------
  // FocusListener method
  //-----------------------------------------------------
  /**
   * Record this dialog as the frame's active control.
   */
  @Override
  public void focusGained(FocusEvent e) {
    // Every tool button registers this listener, so focusing any button marks the dialog as
    // active.
    frame.setActiveControl(this);
  }
  @Override
  public void focusLost(FocusEvent e) {}

  @Override
  public String toString() {
    // After reset the tool is null, so the dialog shows as "Utility".
    return tool == null? "Utility": tool.label;
  }

  /**
   * An accessor for the main JPanel holding child buttons.
   * 
   * @return  JPanel
   */
  public JPanel getButtonPanel() {
    return buttonPanel;
  }
}
