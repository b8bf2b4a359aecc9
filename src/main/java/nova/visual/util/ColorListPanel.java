/*
 * Builds a vertical column of colour swatches, each paired with a text field holding a number, and
 * keeps them in step with a ColorSettingsPanel owner. One constructor takes explicit values, or
 * numbers the cells 0, 1, 2, ... when given null, and leaves the fields editable. The other
 * spreads read-only values evenly between a low and a high bound. Clicking an enabled swatch opens
 * a colour chooser through SwatchClickListener, and setEnabledCount greys out cells and relabels
 * the range. The colors array is the caller's own array, so chooseColor and resetColors change it
 * in place.
 */
package nova.visual.util;

import java.awt.Color;
import java.awt.Dimension;
import java.text.ParseException;

import javax.swing.BoxLayout;
import javax.swing.JColorChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nova.Nova;

public class ColorListPanel extends JPanel {
   /**
    * Palette that resetColors copies back, cell by cell, into a panel built with the range
    * constructor.
    */
   private static final Color[] RANDOM_COLORS = { Color.black, Color.red,
           Color.yellow, Color.green, Color.cyan, Color.blue, Color.magenta,
           Color.white };
   /**
    * Palette that resetColors copies back into a panel built with explicit values.
    */
   private static final Color[] ASSIGNED_COLORS = { Color.green, Color.red,
           Color.black, Color.cyan, Color.magenta, Color.blue, Color.yellow,
           Color.white };
   /**
    * Length of the colors array, fixed at construction; the swatch, field and value arrays are all
    * sized to it.
    */
   private int count;
   // number of cells visible to user, not len of arrays
   private int visibleCount = 8;
   /**
    * Bounds of the current range, kept so that setEnabledCount can recompute the labels through
    * updateRange.
    */
   private double low, high;
   /**
    * True only for panels built by the range constructor; it picks the palette in resetColors and
    * decides whether setEnabledCount relabels the fields.
    */
   boolean ranged = false;
   // colors of the swatches
   private Color[] colors;
   /**
    * Number for each cell; getValues refreshes it from the text fields each time it is called.
    */
   private Double[] values = null;

   // array of swatches
   private JPanel[] swatches = null;
   // values pertaining to swatches
   private JTextField[] valueFields = null;
   // bool array indicating whether the swatches are enabled
   boolean[] enabled;
   /**
    * Settings panel whose low and high fields are enabled or disabled together with the cells.
    */
   private ColorSettingsPanel owner;

   public ColorListPanel(Color[] arrOfColor, Double[] arrOfDouble,
                         ColorSettingsPanel parent) {
      super();
      // Sized at eight whatever count is. This constructor sets no entry true, so swatches stay
      // unclickable until setEnabledCount runs, which ColorSettingsPanel triggers through its
      // radio-button click.
      enabled = new boolean[8];
      colors = arrOfColor;
      owner = parent;
      count = colors.length;
      // Without explicit values each cell is labelled by its index, so three colors show 0.000,
      // 1.000 and 2.000.
      if(arrOfDouble == null) {
         values = new Double[count];
         for(int i = 0; i < count; i++) {
            values[i] = new Double(i);
         }
      } else {
         values = arrOfDouble;
      }
      // The fields built here stay editable, unlike those made by initRange.
      buildSwatches();
   }

   public ColorListPanel(Color[] arrOfColor, double d, double d2,
                         ColorSettingsPanel parent) {
      super();
      enabled = new boolean[8];
      ranged = true;
      owner = parent;
      colors = arrOfColor;
      count = colors.length;
      values = new Double[count];
      // initRange both builds the rows and fills values, so buildSwatches is not called on this
      // path.
      initRange(d, d2);
   }

   /**
    * Adds one row per color: a 20x20 swatch whose background is the color, and a six-column field
    * showing the value to three decimals in Nova.locale.
    */
   private void buildSwatches() {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      swatches = new JPanel[count];
      valueFields = new JTextField[count];
      for(int i = 0; i < count; i++) {
         JPanel panel = new JPanel();
         swatches[i] = new JPanel();
         swatches[i].setPreferredSize(new Dimension(20, 20));
         swatches[i].setBackground(colors[i]);
         swatches[i].addMouseListener(new SwatchClickListener(
            ColorListPanel.this, i));
         panel.add(swatches[i]);
         valueFields[i] = new JTextField(6);
         valueFields[i].setText(
            String.format(Nova.locale, "%1.3f", values[i]));
         panel.add(valueFields[i]);
         add(panel);
      }
   }

   /**
    * Builds the same rows as buildSwatches, but marks each cell enabled, stores evenly spaced
    * numbers in values and makes the fields read-only. The step divides by 7, so with eight
    * colors, low 0 and high 70 the cells read 0.000, 10.000, ..., 70.000.
    */
   private void initRange(double low, double high) {
      this.low = low;
      this.high = high;
      double step = (high - low) / 7.0;
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      swatches = new JPanel[count];
      valueFields = new JTextField[count];
      for(int i = 0; i < count; i++) {
         enabled[i] = true;
         JPanel panel = new JPanel();
         swatches[i] = new JPanel();
         swatches[i].setPreferredSize(new Dimension(20, 20));
         swatches[i].setBackground(colors[i]);
         swatches[i].addMouseListener(new SwatchClickListener(
            ColorListPanel.this, i));
         panel.add(swatches[i]);
         valueFields[i] = new JTextField(6);
         valueFields[i].setText(
            String.format(Nova.locale, "%1.3f", low + i * step));
         values[i] = low + i * step;
         valueFields[i].setEditable(false);
         panel.add(valueFields[i]);
         add(panel);
      }
   }

   /**
    * Relabels the fields so the first visibleCount of them span low to high and the rest show
    * "--"; values itself is not changed. The divisor is at least 1, so a single visible cell shows
    * low. With five visible cells, low 0 and high 100 the labels are 0, 25, 50, 75 and 100.
    */
   public void updateRange(double low, double high) {
      this.low = low;
      this.high = high;
      double step = (high - low) / Math.max((visibleCount - 1), 1);
      for(int i = 0; i < visibleCount; i++) {
         valueFields[i].setText(
            String.format(Nova.locale, "%1.3f", low + i * step));
      }
      for(int i = visibleCount; i < count; i++) {
         valueFields[i].setText("--");
      }
   }

   /*
    * enables or disables the first cellNum swatches and their value fields;
    * disabled swatches are shown grey. The visible count becomes cellNum when
    * enabling, otherwise 8 - cellNum.
    */
   public void setEnabledCount(boolean range, int cellNum) {
      if(range)
         visibleCount = cellNum;
      else
         visibleCount = 8 - cellNum; // assuming value of 8
      // Callers disable all eight cells and then enable the first n, as SpinnerChangeListener2
      // does, so cells past n end up grey and the range spans only the first n.
      for(int i = 0; i < cellNum; i++) {
         enabled[i] = range;
         swatches[i].setBackground(range ? colors[i] : Color.gray);
         valueFields[i].setEnabled(range);
         // The owner's low and high fields follow the flag of the last call that covered at least
         // one cell, so a disable-then-enable pair leaves them enabled.
         owner.setLowEnabled(range);
         owner.setHighEnabled(range);
      }
      // Only ranged panels relabel; panels with explicit values keep their typed numbers.
      if(ranged)
         updateRange(low, high);
   }

   /**
    * Opens a modal chooser titled with the cell's value in %g form. Cancelling returns null and
    * leaves the color unchanged. A chosen color is written into colors, the array the caller
    * passed in.
    */
   protected void chooseColor(int i) {
      Color color = JColorChooser.showDialog(this, String
         .format(Nova.locale, "Select Color for %1.3g", values[i]),
         colors[i]);
      if(color == null)
         return;
      swatches[i].setBackground(color);
      colors[i] = color;
      repaint();
   }

   /**
    * Disabled cells keep a grey swatch, but their entry in colors is still reset to the default.
    */
   public void resetColors() {
      for(int i = 0; i < count; i++) {
         colors[i] = ranged ? RANDOM_COLORS[i] : ASSIGNED_COLORS[i];
         swatches[i].setBackground(enabled[i] ? colors[i] : Color.gray);
      }
   }

   public Color[] getColors() {
      return colors;
   }

   /**
    * Replaces only the array reference; swatch backgrounds are not repainted.
    */
   public void setColors(Color[] arrOfColor) {
      colors = arrOfColor;
   }

   public int getVisibleCount() {
      return visibleCount;
   }

   /**
    * Re-parses each field with Nova.numberFormat. A field that fails to parse, such as one showing
    * "--", keeps its previous value.
    */
   public Double[] getValues() {
      for(int i = 0; i < count; i++) {
         try {
            values[i] = Nova.numberFormat.parse(valueFields[i].getText())
               .doubleValue();
         } catch(ParseException pe) {
            // ignored
         }
      }
      return values;
   }
}
