/*
 * Keeps a set of property fields matched to the entries selected in a ContentSelectionPanel and
 * writes the fields back when the apply button fires. In multiple mode the entries are
 * GraphDisplay objects, and the editor also handles low and high values, mode and colour. In
 * single mode only the name and number are used, and entries need only be Indexable. On selection,
 * each value that all selected entries share is shown and each value that differs is blanked. On
 * apply, only the filled fields are written. The selection is then cleared and the button
 * disabled.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nova.Nova;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.view.display.GraphDisplay;
import nova.visual.util.Indexable;

class PropertyEditor implements ActionListener, ListSelectionListener
{
  //-------------------------//
  //-- Attributes --//
  //-------------------------//
  private ContentSelectionPanel selection;
  private JButton applyButton;
  private JTextField valueField;
  private JTextField secondValueField;
  private JTextField nameField;
  private JTextField numberField;
  private JComboBox unitCombo;
  private JPanel colorPanel;
  private Object[] selectedObjects;
  private boolean multiple;
  final ItemView item;

  //-------------------------//
  //-- Constructors --//
  //-------------------------//
  PropertyEditor(ItemView f1, ContentSelectionPanel f2, JButton f3, JTextField f4, JTextField f5)
  {
    // Single mode: the first text field becomes the number field and the second the name field.
    // multiple is set false after the full constructor has set it true.
    this ( f1, f2, f3, ( JTextField )null, ( JTextField )null, f4, f5, ( JComboBox )null, ( JPanel )null);
    multiple = false;
  }

  /**
   * f6 fills numberField and f7 fills nameField. The listeners are registered at the end, so
   * events can arrive as soon as construction returns.
   */
  PropertyEditor(ItemView f1, ContentSelectionPanel f2, JButton f3, JTextField f4, JTextField f5, JTextField f6, JTextField f7, JComboBox f8, JPanel f9)
  {
    item = f1;
    valueField = null;
    secondValueField = null;
    nameField = null;
    numberField = null;
    unitCombo = null;
    colorPanel = null;
    multiple = true;

    selection = f2;
    applyButton = f3;
    valueField = f4;
    secondValueField = f5;
    nameField = f7;
    numberField = f6;
    unitCombo = f8;
    colorPanel = f9;
    f2.addSelectionListener(this);
    f3.addActionListener(this);
  }

  //-------------------------//
  //-- Methods --//
  //-------------------------//

  @Override
  public void valueChanged(ListSelectionEvent evt)
  {
    // Intermediate events are skipped, so only the settled selection is read.
    if (evt.getValueIsAdjusting())
      return;

    // Stored for actionPerformed, which applies the edits to this same array.
    selectedObjects = selection.getSelectedValues();

    // With nothing selected, the text fields are blanked. Mode, colour and the button state keep
    // their current values.
    if (selectedObjects.length == 0)
    {
      if (multiple)
      {
        valueField.setText("");
        secondValueField.setText("");
      }

      nameField.setText("");
      numberField.setText("");

      return;
    }

    // Each shared value starts from the first entry. In single mode lo and hi start at 0.0 and
    // mode at null, so they stay as they are and are never shown.
    Double loSameness = multiple ? (( GraphDisplay )selectedObjects[0]).getLo().doubleValue() : 0.0;
    Double hiSameness = multiple ? (( GraphDisplay )selectedObjects[0]).getHi().doubleValue() : 0.0;
    ModeOption mo = multiple ? (( GraphDisplay )selectedObjects[0]).getMode() : null;
    String nameSameness = (( Indexable )selectedObjects[0]).getLabel();
    Integer numberSameness = (( Indexable )selectedObjects[0]).getCount();
    // A colour is shown only for a single selected display. Every other case shows gray.
    Color colorSameness = multiple && (selectedObjects.length == 1) ? (( GraphDisplay )selectedObjects[0]).getColor() : null;

    if (colorSameness == null)
      colorSameness = Color.gray;

    // Clear every shared value that differs between the selected entries
    for (Object object : selectedObjects)
    {
      double lo = multiple ? (( GraphDisplay )object).getLo().doubleValue() : 0.0;
      double hi = multiple ? (( GraphDisplay )object).getHi().doubleValue() : 0.0;
      String name = (( Indexable )object).getLabel();
      Integer number = (( Indexable )object).getCount();
      ModeOption mode = multiple ? (( GraphDisplay )object).getMode() : null;

      // The comparison is by value after unboxing: two entries with lo 2.5 keep 2.5, and a third
      // entry with 3.0 clears it.
      if ((loSameness != null) && (loSameness != lo))
        loSameness = null;

      if ((hiSameness != null) && (hiSameness != hi))
        hiSameness = null;

      // Names match ignoring case, so "Speed" and "speed" count as shared and the first entry's
      // spelling is shown.
      if ((nameSameness != null) && !nameSameness.equalsIgnoreCase(name))
        nameSameness = null;

      if ((numberSameness != null) && !numberSameness.equals(number))
        numberSameness = null;

      if ((mo != null) && !mo.equals(mode))
        mo = null;

      // Once every shared value has been cleared, the remaining entries are not examined.
      if ((loSameness != null) || (hiSameness != null) || (nameSameness != null) || (numberSameness != null) || (mo != null))
        continue;

      break;
    }

    if (multiple)
    {
      // Shared numbers are shown with three decimals in Nova.locale, so 2.5 appears as 2.500.
      valueField.setText((loSameness == null) ? "" : String.format(Nova.locale, "%1.3f", loSameness));
      secondValueField.setText((hiSameness == null) ? "" : String.format(Nova.locale, "%1.3f", hiSameness));
      // When the modes differ, a null item clears the combo's selection.
      unitCombo.setSelectedItem((mo == null) ? null : mo.toString());
      colorPanel.setBackground(colorSameness);
    }

    nameField.setText(nameSameness);
    numberField.setText((numberSameness == null) ? "" : Integer.toString(numberSameness));
    // The button is enabled only here, after a non-empty selection.
    applyButton.setEnabled(true);
  }

  @Override
  public void actionPerformed(ActionEvent evt)
  {
    try
    {
      double value = 0;
      boolean theyToo = false;
      double value2 = 0;
      boolean other = false;

      // A blank numeric field leaves that value untouched. In single mode these fields are null
      // and are skipped.
      if ((valueField != null) && !valueField.getText().equals(""))
      {
        // Parsing with Nova.numberFormat accepts the locale format that valueChanged displays. A
        // parse failure goes to the outer catch.
        value = multiple ? (Nova.numberFormat.parse(valueField.getText()).doubleValue()) : 0.0;
        theyToo = true;
      }

      if ((secondValueField != null) && !secondValueField.getText().equals(""))
      {
        value2 = multiple ? (Nova.numberFormat.parse(secondValueField.getText()).doubleValue()) : 0.0;
        other = true;
      }

      // A blank name leaves the labels unchanged when several entries are selected.
      String name = nameField.getText();
      Integer number = null;

      try
      {
        // An empty or non-numeric entry leaves number null, so the counts stay unchanged instead
        // of causing an error.
        number = Integer.parseInt(numberField.getText());
      }
      catch (NumberFormatException exc)
      {
      }

      // Mode and colour are read once and applied to every selected display.
      String unit = unitCombo == null ? null : (String )unitCombo.getSelectedItem();
      Color color = colorPanel == null ? null : colorPanel.getBackground();

      for (Object o : selectedObjects)
      {
        if (multiple)
        {
          if (theyToo)
            (( GraphDisplay )o).setLo(value);

          if (other)
            (( GraphDisplay )o).setHi(value2);

          if (unit != null)
            (( GraphDisplay )o).setModeName(unit);

          // Colour is written only for a single selection, which matches valueChanged showing gray
          // in every other case.
          if ((colorPanel != null) && (selectedObjects.length == 1))
            (( GraphDisplay )o).setColor(color);
        }
        
        // With one entry the name is written even when it is blank.
        if (!name.equals("") || (selectedObjects.length == 1))
          (( Indexable )o).setLabel(name);

        if (number != null)
          (( Indexable )o).setCount(number);
      }
    }
    catch (Exception exc)
    {
      // Any failure, including one partway through the loop, shows an error dialog. Entries
      // already updated keep their new values.
      exc.printStackTrace();
      JOptionPane.showMessageDialog(item.panel, "Number Error", "Error", JOptionPane.ERROR_MESSAGE);
    }

    // The selection is cleared and the button disabled whether or not applying succeeded.
    selection.clearSelection();
    applyButton.setEnabled(false);
  }
}
