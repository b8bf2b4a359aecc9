/*
 * Places a ColorListPanel beside a column of controls and acts as its owner. The first constructor
 * offers Random and Assigned radio buttons that switch all eight cells on or off. The second, for
 * ranged cells, offers a cell-count spinner and low and high text fields; edits to those fields
 * flow through RangeFieldListener into low, high and the list's labels. colorFor maps a number
 * onto the visible cells and blends the two nearest colors. The listener classes in this package
 * read and write colorList, numberSpinner, low, high and cellCount directly.
 */
package nova.visual.util;

import java.awt.Color;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import nova.Nova;

public class ColorSettingsPanel extends JPanel {
   // component containing colors and their associated values
   ColorListPanel colorList;
   // components for assignment method, of type JRadioButton
   private JRadioButton[] modeButtons;
   // fields for specifying low and high values of range
   private JTextField lowField = new JTextField();
   /**
    * setRange replaces both fields in the ranged constructor; the first constructor never adds
    * them to the layout.
    */
   private JTextField highField = new JTextField();
   // field specifying number of cells
   JSpinner numberSpinner;
   private JPanel buttonPanel;
   // pre-specified low and high values
   private static final double DEFAULT_LOW = 0.0;
   private static final double DEFAULT_HIGH = 100.0;
   // range specified by user
   double low, high;
   // number of cells user wants
   int cellCount = 8;

   /**
    * Upper bound of the cell-count spinner.
    */
   private int maxCells = 8;

   /**
    * Builds the layout for explicit values; the boolean chooses the button that starts selected,
    * with true meaning Assigned.
    */
   public ColorSettingsPanel(Color[] arrOfColor, Double[] arrOfDouble,
      boolean i) {
      super();
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
      buttonPanel.add(new JLabel("Agent Colors"));
      colorList = new ColorListPanel(arrOfColor, arrOfDouble, this);
      JRadioButton[] jrbBtnArr = new JRadioButton[] {
         new JRadioButton("Random"), new JRadioButton("Assigned") };
      ButtonGroup btnGrp = new ButtonGroup();
      RadioActionListener raLis = new RadioActionListener(
         ColorSettingsPanel.this, jrbBtnArr);
      for(int j = 0; j < jrbBtnArr.length; j++) {
         btnGrp.add(jrbBtnArr[j]);
         jrbBtnArr[j].addActionListener(raLis);
         buttonPanel.add(jrbBtnArr[j]);
      }
      JButton jbtn = new JButton("Reset");
      jbtn.addActionListener(new ResetColorsListener(
              ColorSettingsPanel.this));
      // doClick fires RadioActionListener, so Assigned enables all eight cells and Random greys
      // them; colorList must already exist when this runs.
      jrbBtnArr[i ? 1 : 0].doClick();
      buttonPanel.add(jbtn);
      this.add(buttonPanel);
      this.add(colorList);
      modeButtons = jrbBtnArr;
   }

   public ColorSettingsPanel(Color[] arrOfColor, double d, double d2,
      int i) {
      this(arrOfColor, d, d2, i, "Cell");
   }

   /**
    * The int is both the spinner's starting value and the number of enabled cells, and str
    * prefixes the heading, for example "Cell Colors". SpinnerNumberModel throws
    * IllegalArgumentException when the int lies outside 1 to maxCells.
    */
   public ColorSettingsPanel(Color[] arrOfColor, double d, double d2,
      int i, String str) {
      super();
      low = d;
      high = d2;
      cellCount = i;
      // Must run before the fields are added below, because it swaps in new components. It sets
      // their text before attaching the listeners, so no RangeFieldListener fires while colorList
      // is still null.
      setRange(d, d2);
      colorList = new ColorListPanel(arrOfColor, d, d2, this);
      buttonPanel = new JPanel();
      buttonPanel.setLayout(new GridLayout(3, 2, 5, 0));
      buttonPanel.add(new JLabel("Number"));
      numberSpinner = new JSpinner();
      numberSpinner.setModel(new SpinnerNumberModel(i, 1, maxCells, 1));
      numberSpinner.addChangeListener(new SpinnerChangeListener2(
              ColorSettingsPanel.this));
      cellCount = i;
      // Disables all eight cells, then enables the first cellCount; SpinnerChangeListener2 runs
      // the same pair on each spinner change.
      colorList.setEnabledCount(false, 8);
      colorList.setEnabledCount(true, cellCount);
      buttonPanel.add(numberSpinner);
      buttonPanel.add(new JLabel("Low"));
      buttonPanel.add(lowField);
      buttonPanel.add(new JLabel("High"));
      buttonPanel.add(highField);
      JButton jbtn = new JButton("Reset");
      jbtn.addActionListener(new ResetCellColorsListener(
              ColorSettingsPanel.this));
      JPanel localPanel = new JPanel();
      localPanel.setLayout(new BoxLayout(localPanel, BoxLayout.Y_AXIS));
      localPanel.add(new JLabel(str + " Colors"));
      localPanel.add(Box.createVerticalStrut(5));
      localPanel.add(buttonPanel);
      localPanel.add(Box.createVerticalStrut(5));
      localPanel.add(jbtn);
      this.add(localPanel);
      this.add(colorList);
   }

   /**
    * Creates new four-column fields instead of updating the existing ones, so a call made after
    * the fields are laid out leaves the displayed fields as they were.
    */
   public void setRange(double d, double d2) {
      lowField = new JTextField(4);
      lowField.setText(Nova.numberFormat.format(d));
      highField = new JTextField(4);
      highField.setText(Nova.numberFormat.format(d2));
      lowField.getDocument().addDocumentListener(
         new RangeFieldListener(ColorSettingsPanel.this, lowField,
            highField));
      highField.getDocument().addDocumentListener(
         new RangeFieldListener(ColorSettingsPanel.this, lowField,
            highField));
   }

   public ColorListPanel getColorList() {
      return colorList;
   }

   public JRadioButton[] getModeButtons() {
      return modeButtons;
   }

   /**
    * Throws ParseException when the text has no leading number, for example when the field is
    * empty.
    */
   public double getLowValue() throws ParseException {
      return Nova.numberFormat.parse(lowField.getText()).doubleValue();
   }

   public double getHighValue() throws ParseException {
      return Nova.numberFormat.parse(highField.getText()).doubleValue();
   }

   public void setLowText(double value) {
      lowField.setText(Nova.numberFormat.format(value));
   }

   public void setHighText(double value) {
      highField.setText(Nova.numberFormat.format(value));

   }

   public void refresh() {
   }

   public void setLowEnabled(boolean enabled) {
      lowField.setEnabled(enabled);

   }

   public void setHighEnabled(boolean enabled) {
      highField.setEnabled(enabled);

   }

   /**
    * returns the size of a single cell
    */
   public double getStep() {
      // With low 0, high 100 and cellCount 5 the step is 25; one cell gives the full span because
      // the divisor is at least 1.
      return (high - low) / Math.max((cellCount - 1), 1);
   }

   /**
    * determines what color corresponds to value
    */
   public Color colorFor(double value, Color[] arrOfColor) {
      // Uses the list's visible count rather than cellCount, so the mapping follows the cells
      // currently labelled.
      int lastCell = colorList.getVisibleCount() - 1;
      double step = Math.abs(high - low) / lastCell;
      // Fractional cell position, clamped to the range 0 to lastCell: with low 0, high 100 and
      // five visible cells the step is 25, so a value of 60 gives an index of 2.4.
      double index = Math.max(0, (value - low) / step);
      if(index > lastCell)
         index = lastCell;
      // Blends the colors on either side of the index. At 2.4, weight b is 0.6 toward cell 2 and t
      // is 0.4 toward cell 3; a whole-number index uses a single color at full weight.
      Color cellClr = arrOfColor[(int) Math.floor(index)];
      Color topClr = arrOfColor[(int) Math.ceil(index)];
      double b = 1 - (index - Math.floor(index));
      double t = 1.0 - b;
      // Each channel is truncated to an int, so red 255 and 0 weighted 0.6 and 0.4 give 153.
      int colorDiff = (int) (cellClr.getRed() * b + topClr.getRed() * t);
      int greenDiff = (int) (cellClr.getGreen() * b + topClr.getGreen() * t);
      int blueDiff = (int) (cellClr.getBlue() * b + topClr.getBlue() * t);
      return new Color(colorDiff, greenDiff, blueDiff);
   }

}
