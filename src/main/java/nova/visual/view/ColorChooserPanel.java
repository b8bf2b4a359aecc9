/*
 * Builds a horizontal row with one radio button for each colour of the XY display palette, each
 * button sitting above a 10 by 10 swatch of its colour, and reports which colour is chosen. All
 * buttons share one group, so at most one is selected at a time, and the first starts selected.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import nova.visual.view.display.XYDisplayPanel;

class ColorChooserPanel extends JPanel {
    public static final Color[] palette = XYDisplayPanel.PALETTE;

    public JRadioButton[] buttons;
    public ButtonGroup group = new ButtonGroup();

    public ColorChooserPanel() {
        super();

        setOpaque(false);

        JPanel panel = new JPanel();
        setLayout(new BorderLayout());

        (panel).setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        (panel).setPreferredSize(new Dimension(130, 30));
        (panel).setOpaque(false);

        // buttons[i] pairs with palette[i]; getSelectedColor relies on this index match.
        buttons = new JRadioButton[palette.length];
        for (int i = 0; i < palette.length; i++) {
            JPanel top = new JPanel();
            top.setPreferredSize(new Dimension(10, 10));
            top.setBackground(palette[i]);

            JPanel bottom = new JPanel();
            bottom.setLayout(new BorderLayout());
            bottom.setPreferredSize(new Dimension(10, 10));
            bottom.setOpaque(false);
            // The swatch sits at the bottom of each cell, with its radio button in the centre
            // above it.
            bottom.add(top, BorderLayout.SOUTH);

            JRadioButton rb = new JRadioButton();
            group.add(rb);
            buttons[i] = rb;
            bottom.add(rb, BorderLayout.CENTER);

            panel.add( bottom);

            // Struts go only between entries, so n colours give n - 1 gaps of 10 pixels.
            if (i < palette.length - 1)
                panel.add( Box.createHorizontalStrut(10));
        }

        // This needs a non-empty palette, since it reads buttons[0].
        buttons[0].setSelected(true);

        add(panel, BorderLayout.WEST);
    }

    public Color getSelectedColor() {
        for (int i = 0; i < palette.length; i++) {
            if (buttons[i].isSelected())
                return palette[i];
        }

        // Null when no button in the group is selected.
        return null;
    }

}
