package nova.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Font dialog: family, style and size lists, each under a text field that searches its list as
 * the user types, and a sample text shown in the chosen font. a(Font) sets the font, a(Component)
 * shows the modal dialog (0 = approved) and j() gives the chosen font.
 */
public class JFontChooser extends JComponent {
    private static final String[] STYLE_NAMES = {"Plain", "Bold", "Italic", "BoldItalic"};
    private static final int[] STYLES = {Font.PLAIN, Font.BOLD, Font.ITALIC, Font.BOLD | Font.ITALIC};
    private static final String[] SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20",
            "22", "24", "26", "28", "36", "48", "72"};

    private final JTextField familyField = new JTextField();
    private final JTextField styleField = new JTextField();
    private final JTextField sizeField = new JTextField();
    private final JList familyList = new JList(
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
    private final JList styleList = new JList(STYLE_NAMES);
    private final JList sizeList = new JList(SIZES);
    private final JLabel sample = new JLabel("AaBbYyZz 0123", JLabel.CENTER);

    private Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

    public JFontChooser() {
        setLayout(new BorderLayout(0, 5));
        final JPanel lists = new JPanel(new GridLayout(1, 3, 5, 0));
        lists.add(buildColumn("Font Name:", familyField, familyList));
        lists.add(buildColumn("Font Style:", styleField, styleList));
        lists.add(buildColumn("Font Size:", sizeField, sizeList));
        sample.setBorder(BorderFactory.createTitledBorder("Sample"));
        sample.setPreferredSize(new Dimension(300, 70));
        add(lists, BorderLayout.CENTER);
        add(sample, BorderLayout.SOUTH);
        a(font);
    }

    private JPanel buildColumn(final String title, final JTextField field, final JList list) {
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(new FontListSelectionListener(this, field));
        field.addFocusListener(new FontTextFocusHandler(this, field));
        field.addKeyListener(new ListArrowKeyAdapter(this, list));
        field.getDocument().addDocumentListener(new ListSearchDocumentListener(this, list));
        final JPanel top = new JPanel(new BorderLayout());
        top.add(new JLabel(title), BorderLayout.NORTH);
        top.add(field, BorderLayout.SOUTH);
        final JScrollPane scroll = new JScrollPane(list);
        scroll.setPreferredSize(new Dimension(120, 130));
        final JPanel column = new JPanel(new BorderLayout());
        column.add(top, BorderLayout.NORTH);
        column.add(scroll, BorderLayout.CENTER);
        return column;
    }

    /**
     * Sets the chosen font and shows it in the fields, the lists and the sample.
     */
    public void a(final Font f) {
        int style = 0;
        while (STYLES[style] != f.getStyle()) {
            style++;
        }
        familyField.setText(f.getFamily());
        styleField.setText(STYLE_NAMES[style]);
        sizeField.setText(Integer.toString(f.getSize()));
        familyList.setSelectedValue(f.getFamily(), true);
        styleList.setSelectedIndex(style);
        sizeList.setSelectedValue(Integer.toString(f.getSize()), true);
        font = f;
        sample.setFont(font);
    }

    /**
     * Shows the chooser in a modal OK/Cancel dialog over parent. Returns 0 when the user pressed
     * OK; the font then reflects what the fields hold.
     */
    public int a(final Component parent) {
        final int result = JOptionPane.showConfirmDialog(parent, this, "Select Font",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result == JOptionPane.OK_OPTION) {
            updateSelectedFont();
        }
        return result;
    }

    /**
     * The chosen font.
     */
    public Font j() {
        return font;
    }

    /**
     * Builds the font from the three fields: a style or size the fields do not name keeps the
     * previous one.
     */
    public void updateSelectedFont() {
        int style = font.getStyle();
        for (int k = 0; k < STYLE_NAMES.length; k++) {
            if (STYLE_NAMES[k].equalsIgnoreCase(styleField.getText().trim())) {
                style = STYLES[k];
            }
        }
        int size = font.getSize();
        try {
            size = Integer.parseInt(sizeField.getText().trim());
        } catch (final NumberFormatException e) {
            // keeps the previous size
        }
        font = new Font(familyField.getText().trim(), style, size);
        sample.setFont(font);
    }
}
