/*
 * Assembles the expression editor's layout from components owned by ExpressionEditor2. It fills
 * three labelled areas for inputs, outputs and fields from the model, wires the function and
 * property lists to mouse handlers, and places the shared editor, comment area and button panel.
 * The constructor writes the scroll panes it creates back into the owner's fields. Optional
 * components go around the core layout: assPanel to the north, m to the south and colorPanel to
 * the east. Key presses on the function list reach handleKey, where F1 looks up the selected name
 * through HelpDictionary.
 */
package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nova.common.Evaluable;
import nova.help.HelpDictionary;

class MemberListPanel extends JPanel {

   private static final long serialVersionUID = 1L;
   final ExpressionEditor2 owner;

   MemberListPanel(ExpressionEditor2 ownerPanel, JComponent m, JPanel assPanel,
      JPanel colorPanel, String expName) {

     super();
     owner = ownerPanel;
      JPanel updatePanel;
      JPanel initPanel;
      JPanel statePanel;
      JScrollPane expressionScroll;
      JPanel defPanel;
      JPanel centerPanel = new JPanel();
      centerPanel.setLayout(new BorderLayout());
      defPanel = new JPanel();
      defPanel.setLayout(new BorderLayout());
      
      JPanel boxPanel = new JPanel();
      // Three equal rows, filled below in the order inputs, outputs, fields.
      boxPanel.setLayout(new GridLayout(3, 1, 0, 0));
      updatePanel = new JPanel();
      initPanel = new JPanel();
      statePanel = new JPanel();
      updatePanel.setLayout(new BorderLayout());
      initPanel.setLayout(new BorderLayout());
      statePanel.setLayout(new BorderLayout());
      initPanel.add(new JLabel("Inputs"), "North");

      owner.initArea.setText(owner.model.getArgsText());

      // The inputs area goes into owner.updateScroll, the outputs area into stateScroll and the
      // fields area into extraScroll.
      owner.updateScroll = new JScrollPane(owner.initArea);
      initPanel.add(owner.updateScroll, "Center");
      updatePanel.add(new JLabel("Outputs"), "North");

      owner.updateArea.setText(owner.model.getResultsText());

      owner.stateScroll = new JScrollPane(owner.updateArea);

      updatePanel.add(owner.stateScroll, "Center");
      statePanel.add(new JLabel("Fields"), "North");

      // The Fields area shows model.getArgs, while the Inputs area shows getArgsText.
      owner.stateArea.setText(owner.model.getArgs());

      owner.extraScroll = new JScrollPane(owner.stateArea);

      statePanel.add(owner.extraScroll, "Center");
      boxPanel.add(initPanel);
      boxPanel.add(updatePanel);
      boxPanel.add(statePanel);

      // 0 is ListSelectionModel.SINGLE_SELECTION, so hovering or clicking holds exactly one item
      // for getSelectedValue.
      owner.functionList.setSelectionMode(0);
      owner.propertyList.setSelectionMode(0);
      // The handler for the function list appends parentheses after the inserted name; the one for
      // the property list does not.
      ListMouseHandler listMouseHandler = new ListMouseHandler(
              MemberListPanel.this, true);
      ListMouseHandler listMouseHandler1 = new ListMouseHandler(
              MemberListPanel.this, false);
      owner.functionList.addMouseMotionListener(listMouseHandler);
      owner.functionList.addMouseListener(listMouseHandler);
      owner.propertyList.addMouseMotionListener(listMouseHandler1);
      owner.propertyList.addMouseListener(listMouseHandler1);
      Box functionBox = Box.createVerticalBox();
      owner.expressionScroll = new JScrollPane(owner.functionList);
      expressionScroll = owner.expressionScroll;
      expressionScroll.setPreferredSize(new Dimension(150, 50));
      centerPanel.add(boxPanel, "Center");
      functionBox.add(Box.createVerticalStrut(10));
      functionBox.add(expressionScroll);
      owner.initScroll = new JScrollPane(owner.propertyList);
      owner.initScroll.setPreferredSize(new Dimension(150, 50));
      functionBox.add(owner.initScroll);
      centerPanel.add(functionBox, "South");
      Evaluable evaluable1 = owner.model.getSource();

      // Text and error colour come from the model's evaluable; without one the shared editor is
      // cleared.
      if(evaluable1 != null) {
         ExpressionEditor2.editor.setForeground(evaluable1.isError() ? ExpressionEditor2.highlightColor
                 : ExpressionEditor2.textColor);
         // The editor shows model.getResults, and the comment area below gets model.getComment.
         ExpressionEditor2.editor.setText(owner.model.getResults());
      } else {
         ExpressionEditor2.editor.setForeground(ExpressionEditor2.textColor);
         ExpressionEditor2.editor.setText("");
      }

      String expr = owner.model.getComment();
      ExpressionEditor2.expressionArea.setText(expr == null ? "" : expr);
      JPanel statusPanel = new JPanel();
      statusPanel.setLayout(new BorderLayout());
      owner.statusLabel = new JLabel(expName);
      statusPanel.add(owner.statusLabel, "North");
      // buttonPanel and errorScroll are static and shared; a Swing component has one parent at a
      // time, so adding them here removes them from any earlier panel.
      statusPanel.add(ExpressionEditor2.buttonPanel, "South");
      defPanel.add(statusPanel, "North");
      // without extra components the lists are laid out directly on this panel
      JPanel editPanel = m == null && colorPanel == null ? this
              : new JPanel();
      editPanel.setLayout(new BorderLayout());
      // When editPanel is this panel, this replaces the layout set just above; the gap is set
      // afterwards, so it still applies.
      this.setLayout(new BorderLayout());
      JPanel errorPanel = new JPanel();
      errorPanel.setLayout(new BorderLayout());
      errorPanel.add(new JLabel("Comment"), "North");
      errorPanel.add(ExpressionEditor2.errorScroll, "Center");
      defPanel.add(errorPanel, "South");
      ((BorderLayout) editPanel.getLayout()).setHgap(5);
      editPanel.add(centerPanel, "West");
      editPanel.add(defPanel, "East");
      // assPanel goes in this panel's north slot in both layouts, since only West and East are
      // used by editPanel.
      if(assPanel != null) {
         this.add(assPanel, "North");
      }

      // With neither m nor colorPanel, editPanel is this panel and already holds everything. The
      // method then attaches the key forwarder and returns.
      if(m == null && colorPanel == null) {
         owner.functionList.addKeyListener(new KeyForwarder(this, owner));
         return;
      }

      this.add(editPanel, "Center");
      if(m != null) {
         this.add(m, "South");
      }

      if(colorPanel != null) {
         this.add(colorPanel, "East");
      }

      owner.functionList.addKeyListener(new KeyForwarder(this, owner));
   }

   /**
    * Casts the source to JList to read the selection, matching the function list the constructor
    * attaches KeyForwarder to.
    */
   public void handleKey(KeyEvent e) {
      switch(e.getKeyCode()) {
      case KeyEvent.VK_F1:
         lookUp((String) ((JList) e.getSource()).getSelectedValue());
         break;
      }
   }

   public void lookUp(String text) {
      HelpDictionary.lookUp(text);
   }
}
