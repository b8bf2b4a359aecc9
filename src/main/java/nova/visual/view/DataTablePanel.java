/*
 * Swing view for a table document that shows each display as a tab holding a title label above a
 * read-only text area. Each tab's text area, title label and tab are held at the same index.
 * setModified builds those tabs from scratch or grows and shrinks them in place to match the page
 * count. setSelection runs a modal properties dialog, reopening it while its spinner listener
 * reports it was closed to change page, and applies the edits to the display on OK. loadCsv picks
 * a target file and remembers its folder; saveCsv then writes the selected tab's text there as
 * comma-separated values under a "time" header.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Arrays;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.BevelBorder;

import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.TableDoc;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.util.Helpers;

public class DataTablePanel extends ItemView {
    final static int DEFAULT_WIDTH2 = 300;
    final static int DEFAULT_HEIGHT2 = 200;
    final static int MARGIN_X = 30,
            MARGIN_Y = 30;
    final static int FONT_SIZE = 11,
            TAB_INSET = 20,
            PADDING = 20;
    /**
     * Index 0 is the active background and index 1 the inactive one, matching setActive;
     * initComponents starts with index 1.
     */
    final static Color[] THEME_COLORS = new Color[] {
        Color.black, Color.magenta.brighter()};
    final static Color[] ALT_THEME_COLORS = new Color[] {
        Color.white, Color.black};
    final static ImageIcon TABLE_ICON =
            new ImageIcon(DataTablePanel.class.getResource("util/resources/table.gif"));
    final static ImageIcon PIN_ICON =
            new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pushpin.png"));
    final static ImageIcon PIN_PUSHED_ICON =
            new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pinpushed.png"));
    final static Font TEXT_FONT =
            new Font("Courier", Font.PLAIN, FONT_SIZE - 1);
    public final static String
            DEFAULT_TITLE = "Untitled",
            CSV_EXTENSION = ".csv";
    /**
     * Built from the extension without its leading dot, so it filters on "csv".
     */
    public final static ExtensionFileFilter
            CSV_FILTER = new ExtensionFileFilter(CSV_EXTENSION.substring(1));
    int preferredWidth = 200,
            preferredHeight = 200;
    /**
     * Parallel to titleLabels and to the tabs, index for index; setModified keeps all three at
     * getCountValue() entries.
     */
    private JTextArea[] textAreas = new JTextArea[1];
    private JLabel[] titleLabels = new JLabel[1];
    JTabbedPane tabbedPane;
    int titleGap = 10,
            rowSpacing = MARGIN_Y,
            borderWidth = 5,
            selectedTab,
            tabHeight = 25;
    /**
     * Starts empty and is replaced by loadCsv with the folder last chosen, which both the next
     * dialog and saveCsv use.
     */
    String lastDirectory = "";
    private JRadioButton normalRadio;
    /**
     * Package-visible because CompareModeListener compares the event source against it.
     */
    JRadioButton compareRadio;
    private JButton saveButton;


    public DataTablePanel() {
        // No name, id 0 and no frame.
        this((String) null, 0, null);
    }


    /**
     * The document already exists here, so only the components are built.
     */
    public DataTablePanel(TableDoc doc) {
        super(doc);

        initComponents();
    }


    public DataTablePanel(String name, Integer id, NVFrame frame) {
        super(name, id);
        setModel(new TableDoc(this, frame));

        initComponents();
    }


    public DataTablePanel(Integer id, String name,  Integer seqNo,
                          int positionX, int positionY,
                          int width, int height, Attributes2 attributes,
                          NVFrame frame) {
        super(name, seqNo, positionX, positionY, width, height);
        setModel(new TableDoc(this, frame));
        getMultiDisplay().setId(id);
        getMultiDisplay().setBaseName(name);
        setupBounds(positionX, positionY, width, height);
        getMultiDisplay().loadProperties(attributes);

        setSize(new Dimension(width, height));
        // The altX/altY attributes override the given dashboard position when present. Each value is
        // cast to Integer.
        setPosition2(
                ((Integer) DocElement.getPropertyOr(
                        attributes, "altX", Integer.valueOf(positionX))).intValue(),
                ((Integer) DocElement.getPropertyOr(
                        attributes, "altY", Integer.valueOf(positionY))).intValue());
        // The default margins become the size set here, after the explicit setSize above.
        setSizeXY(MARGIN_X, MARGIN_Y);

        // The radios are enabled only while the display has single values; otherwise comparison is
        // forced off.
        setControlsEnabled(getMultiDisplay().hasSingleValues());

        // Comparison documents are shown with Compare selected. This overrides the Normal choice
        // that setControlsEnabled made just above.
        if (getMultiDisplay().isFixedStep())
        {
            compareRadio.setSelected(true);
            getMultiDisplay().setFixedStep(true);
        } else {
            normalRadio.setSelected(true);
            getMultiDisplay().setFixedStep(false);
        }
    }


    /**
     * The pin panel is sized 32 by 32 to match the pin images it paints at its corner. Both radios
     * share one listener and one ButtonGroup, so exactly one stays selected. The Save button is
     * disabled in standalone mode and DirectoryListener is attached only outside it.
     * setModified(true) runs last, building the tabs once the north and south parts are in place.
     */
    @Override
    protected void initComponents() {
        super.initComponents();

        setLayout(new BorderLayout());

        setBorder2(BorderFactory.createCompoundBorder(
                		BorderFactory.createBevelBorder(BevelBorder.RAISED),
					   	BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        setBackground2(THEME_COLORS[1]);

        setText(DocElement.toDisplayName(getName4()));

        saveButton = new JButton("Save Data");

        normalRadio = new JRadioButton("Normal");
        compareRadio = new JRadioButton("Compare");

        CompareModeListener modeListener = new CompareModeListener(this);

        normalRadio.addActionListener(modeListener);
        compareRadio.addActionListener(modeListener);

        ButtonGroup group = new ButtonGroup();
        group.add(normalRadio);
        group.add(compareRadio);

        if (NVFrame.standaloneMode)
            saveButton.setEnabled(false);

        Box box = Box.createHorizontalBox();

        JPanel pinPanel = new PinPanel4(this);
        pinPanel.setPreferredSize(new Dimension(32, 32));

        box.add(saveButton);

        box.add(Box.createHorizontalStrut(10));
        box.add(normalRadio);
        box.add(compareRadio);

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.add(box, BorderLayout.CENTER);
        buttonPanel.add(pinPanel, BorderLayout.EAST);

        addComponent(buttonPanel, BorderLayout.NORTH);
        addComponent(Box.createVerticalStrut(10), BorderLayout.SOUTH);

        setSize2(DEFAULT_WIDTH2, DEFAULT_HEIGHT2);

        setModified(true);

        if (!NVFrame.standaloneMode) {
            new DirectoryListener(this, saveButton);
        }
    }


    /**
     * Disabling the radios also turns comparison off. In either case Normal ends up selected, so a
     * caller that wants Compare must select it afterwards, as the attribute constructor does.
     */
    private void setControlsEnabled(boolean newValue)
    {
        if (!newValue) {
            getMultiDisplay().setFixedStep(false);
        }

        normalRadio.setEnabled(newValue);
        compareRadio.setEnabled(newValue);

        normalRadio.setSelected(true);
    }


    /**
     * Retitles existing tabs only; in one-shot mode a 1-based suffix is added, so tab 0 of "Speed"
     * reads "Speed(1)".
     */
    @Override
    public void refresh()
    {
        for (int i = 0; i < tabbedPane.getTabCount(); ++i) {
            DisplayInfo display = getMultiDisplay().getDisplay(i);
            tabbedPane.setTitleAt(i, display.getTitle() +
                (getMultiDisplay().isOneShot() ? "(" + (i + 1) + ")" : ""));
        }
    }

    /**
     * With newModel true the old tab pane is dropped from panel2 and every tab is rebuilt.
     * Otherwise the arrays are resized with Arrays.copyOf, which truncates or pads with null, and
     * the existing tabs are kept. oldTabCount is read before any replacement, so it is the count
     * actually on screen.
     */
    @Override
    public void setModified(boolean newModel) {
        final int count = getCountValue(),
                oldTabCount = tabbedPane == null ? 0 : tabbedPane.getTabCount();

        if (newModel) {
            if (tabbedPane != null)
                panel2.remove(tabbedPane);

            textAreas = new JTextArea[getCountValue()];
            titleLabels = new JLabel[getCountValue()];
            tabbedPane = new JTabbedPane();
        } else {
            textAreas = Arrays.copyOf(textAreas, count);
            titleLabels = Arrays.copyOf(titleLabels, count);
        }

        // New tabs start after the old ones when updating in place, or at 0 when rebuilding.
        final int start = newModel ? 0 : oldTabCount;
        if (!newModel) {
            // Trailing tabs are removed from the end until only count remain.
            if (count < oldTabCount)
            {
                while (tabbedPane.getTabCount() > count)
                    tabbedPane.remove(tabbedPane.getTabCount() - 1);
            }

            // Example with 3 old tabs: count 5 retitles tabs 0 to 2 and the loop below creates 3
            // and 4; count 2 removes tab 2, retitles 0 and 1, and the loop adds nothing because
            // start 3 exceeds 2.
            for (int i = 0; i < Math.min(count, oldTabCount); ++i) {
                DisplayInfo display = getMultiDisplay().getDisplay(i);
                tabbedPane.setTitleAt(i, display.getTitle() +
                    (getMultiDisplay().isOneShot() ?
                     "(" + (i + 1) + ")" : ""));
            }
        }

        for (int i = start; i < count; ++i)
        {
            DisplayInfo display = getMultiDisplay().getDisplay(i);

            textAreas[i] = new JTextArea();
            textAreas[i].setFont(TEXT_FONT);

            titleLabels[i] = new JLabel();
            titleLabels[i].setFont(TEXT_FONT.deriveFont(Font.BOLD));

            textAreas[i].setEditable(false);

            titleLabels[i].setBorder(
                BorderFactory.createCompoundBorder(
                    BorderFactory.createEtchedBorder(),
                    BorderFactory.createEmptyBorder(0, 13, 0, 0)));

            JPanel tabContainer = new JPanel();

            JPanel panel = new JPanel();
            panel.setBorder(
                BorderFactory.createEmptyBorder(10, 10, 10, 10));
            panel.setLayout(new BorderLayout());
            panel.add(titleLabels[i], BorderLayout.NORTH);
            panel.add(new JScrollPane(textAreas[i]), BorderLayout.CENTER);
            tabbedPane.addTab(display.getTitle() +
                (getMultiDisplay().isOneShot() ? "(" + (i + 1) + ")" : ""),
                panel);
        }

        // Only a new pane needs adding and relayout. An in-place update selects the last tab
        // instead, so a growing table shows its newest page.
        if (newModel) {
            addComponent(tabbedPane, BorderLayout.CENTER);

            revalidate();
        } else {
            tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);
        }
    }


    /**
     * Returns 0 before the pane exists; afterwards it can be -1 when there are no tabs.
     */
    @Override
    public int getSelectedTab() {
        return tabbedPane == null ? 0 : tabbedPane.getSelectedIndex();
    }


    /**
     * The page count is reset to the display count before rebuilding, so the arrays and tabs match
     * the displays. The titles set afterwards omit the one-shot suffix that setModified adds.
     */
    @Override
    public void resetView()
    {
        setValue(getMultiDisplay().getDisplayCount());
        setModified(true);

        for (int i = 0; i < textAreas.length; i++) {
            DisplayInfo display = getMultiDisplay().getDisplay(i);
            tabbedPane.setTitleAt(i, display.getTitle());
        }
    }

    /**
     * The new panel is tied to the given document and then takes this panel's state through
     * copyStateFrom.
     */
    public DataTablePanel copy(DocElement target) {
        DataTablePanel result = new DataTablePanel((TableDoc) target);
        result.copyStateFrom(this);

        return result;
    }


    /**
     * A selected index of -1, meaning no tab, is clamped to 0.
     */
    @Override
    public int getDefault() {
        return Math.max(tabbedPane.getSelectedIndex(), 0);
    }


    @Override
    public void setName(int index, String newValue)
    {
        super.setName(index, newValue);

        // The tab gets the bare name, without the one-shot suffix that refresh and setModified
        // add.
        tabbedPane.setTitleAt(index, newValue);
    }


    @Override
    public void setActive(boolean newActiveState) {
        super.setActive(newActiveState);

        setBackground(THEME_COLORS[newActiveState ? 0 : 1]);
    }


    @Override
    public ImageIcon getIcon() {
        return TABLE_ICON;
    }


    /**
     * Returns null for an index at or past the end, such as a page not yet built.
     */
    public JTextArea getTextArea(int index)
    {
        return index < textAreas.length ? textAreas[index] : null;
    }

    public JLabel getTitleLabel(int index)
    {
        return index < titleLabels.length ? titleLabels[index] : null;
    }


    /**
     * returnCode is the page being edited. Each pass builds a fresh dialog for that page; after it
     * closes, the page to show next comes from spinnerListener.value. The loop reopens the dialog
     * while spinnerListener.closed is true, so moving the page or page-size spinner can reopen it
     * on another page.
     */
    @Override
    public void setSelection(int returnCode)
    {
        DialogSpinnerListener spinnerListener;
        do
        {
            int length = getMultiDisplay().getActiveCount();

            JPanel controlsPanel = new JPanel();
            controlsPanel.setLayout(new BoxLayout(controlsPanel, BoxLayout.Y_AXIS));

            // Pages run from 0 to one less than the active count, stepping by 1.
            SpinnerNumberModel numberModel =
                new SpinnerNumberModel(returnCode, 0, length - 1, 1);
            final JSpinner spinner = new JSpinner(numberModel);

            SpinnerNumberModel pageSizeModel =
                new SpinnerNumberModel(1, 1, 100, 1);
            JSpinner pageSizeSpinner = new JSpinner(pageSizeModel);
            // The model starts at 1 within 1 to 100 and then takes the current page count.
            pageSizeSpinner.setValue(getCountValue());

            JToggleButton pinButton = new JToggleButton(PIN_ICON);
            pinButton.setSelectedIcon(PIN_PUSHED_ICON);
            pinButton.setSelected(getLocked());

            JCheckBox dataBox = new JCheckBox("Comparison?");
            // The check boxes cannot be changed here, but they are still read on OK to set the
            // comparison and collection state.
            dataBox.setEnabled(false);

            JCheckBox dateBox = new JCheckBox("Collection?");
            dateBox.setSelected(false);
            dateBox.setEnabled(false);

            // In one-shot mode both page and page size stay fixed.
            if (getMultiDisplay().isOneShot()) {
                spinner.setEnabled(false);
                pageSizeSpinner.setEnabled(false);
            }

            ExclusiveCheckListener checkListener =
                new ExclusiveCheckListener(dataBox, dateBox);
            dataBox.addActionListener(checkListener);
            dateBox.addActionListener(checkListener);
            // The boxes are set after the listener is attached and start from the display's
            // current comparison and one-shot flags.
            dataBox.setSelected(getMultiDisplay().isFixedStep());
            dateBox.setSelected(getMultiDisplay().isOneShot());

            JTextField textBox = new JTextField(10);
            // Prefilled with the current name of the page being edited.
            textBox.setText(getMultiDisplay().getDisplayName(returnCode));

            Box headerBox = Box.createHorizontalBox();
            JPanel headerPanel;

            headerPanel = new JPanel();
            headerPanel.add(new JLabel("Table Title"));

            headerBox.add(headerPanel);

            headerBox.add(Box.createHorizontalStrut(15));

            headerPanel = new JPanel();
            headerPanel.add(textBox);

            headerBox.add(headerPanel);

            headerBox.add(Box.createHorizontalStrut(30));

            headerPanel = new JPanel();
            headerPanel.add(new JLabel("Page Size"));

            headerBox.add(headerPanel);

            headerBox.add(Box.createHorizontalStrut(15));

            headerPanel = new JPanel();
            headerPanel.add(pageSizeSpinner);

            headerBox.add(headerPanel);

            headerBox.add(Box.createHorizontalStrut(25));

            headerPanel = new JPanel();
            headerPanel.add(new JLabel("Page"));

            headerBox.add(headerPanel);

            headerBox.add(Box.createHorizontalStrut(15));

            headerPanel = new JPanel();
            headerPanel.add(spinner);

            headerBox.add(headerPanel);

            headerBox.add(Box.createHorizontalStrut(25));

            headerBox.add(pinButton);
            headerBox.add(Box.createHorizontalStrut(25));
            headerBox.add(Box.createVerticalBox());

            headerPanel = new JPanel();
            headerPanel.add(headerBox);

            controlsPanel.add(headerPanel);


            /* Set up properties editor */
            JTextField aliasField = new JTextField(15),
                       precisionField = new JTextField(3);
            JButton setButton = new JButton("Set");
            // Starts disabled; the button is handed to the PropertyEditor together with the
            // precision and alias fields.
            setButton.setEnabled(false);

            JPanel precisionPanel = new JPanel();

            precisionPanel.add(new JLabel("Precision"));
            precisionPanel.add(Box.createHorizontalStrut(4));
            precisionPanel.add(precisionField);

            precisionPanel.add(Box.createHorizontalStrut(6));

            precisionPanel.add(new JLabel("Alias"));
            precisionPanel.add(Box.createHorizontalStrut(4));
            precisionPanel.add(aliasField);
            precisionPanel.add(Box.createHorizontalStrut(4));
            precisionPanel.add(setButton);

            ContentSelectionPanel panel =
                new ContentSelectionPanel(getMultiDisplay(), returnCode, dataBox);

            new PropertyEditor(
                this, panel, setButton, precisionField, aliasField);

            controlsPanel.add(panel);


            JPanel precisionOuterPanel = new JPanel();
            precisionOuterPanel.add(precisionPanel);
            controlsPanel.add(precisionOuterPanel);

            /* Update rate */
            JTextField rateField = new JTextField(5);
            // Prefilled from getDisplayPrecision; on OK the text is written back through
            // setDisplayPrecision.
            rateField.setText(Integer.toString(getMultiDisplay().getDisplayPrecision(returnCode)));
            JPanel ratePanel = new JPanel();

            ratePanel.add(new JLabel("Refresh Rate"));

            ratePanel.add(Box.createHorizontalStrut(15));
            ratePanel.add(rateField);

            controlsPanel.add(ratePanel);


            spinnerListener =
                new DialogSpinnerListener(this, returnCode, spinner);

            spinner.addChangeListener(spinnerListener);
            pageSizeSpinner.addChangeListener(spinnerListener);

            JOptionPane optionPane =
                new JOptionPane(controlsPanel,
                            JOptionPane.PLAIN_MESSAGE,
                            JOptionPane.OK_CANCEL_OPTION);

            JDialog dialog = optionPane.createDialog(panel2, "Set Table Properties");

            // The listener is given the pane and dialog before they are shown, because the modal
            // setVisible call below blocks until the dialog closes.
            spinnerListener.handleDialog(optionPane, dialog);

            dialog.setVisible(true);

            // Only an Integer value equal to OK_OPTION applies changes; Cancel or closing the
            // window leaves the display unchanged.
            if ((optionPane.getValue() != null && optionPane.getValue()
                 instanceof Integer &&
             ((Integer) optionPane.getValue()).intValue() == JOptionPane.OK_OPTION)) {

                // Clamped because the page count may have shrunk while the dialog was open.
                // Example: editing page 4 after the page size fell to 3 edits page 2 instead.
                returnCode = Math.min(returnCode, getCountValue() - 1);
                setItems(returnCode, panel);
                setName(returnCode, textBox.getText());

                getMultiDisplay().setFixedStep(dataBox.isSelected());
                getMultiDisplay().setOneShot(dateBox.isSelected());
                setLocked(pinButton.isSelected());

                // The rate has a minimum of 1, so "0" or "-5" become 1. Text that is not a number
                // shows an error, but the edits already applied above stay.
                try {
                    getMultiDisplay().setDisplayPrecision(
                        returnCode, Math.max(Integer.parseInt(rateField.getText()), 1));
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(panel2,
                        "\"Refresh Rate\" must be an integer", "Error",
                        JOptionPane.ERROR_MESSAGE);
                }
          
              // Runs after the changes above and reselects Normal, or Compare while comparison stays on.
              setControlsEnabled(getMultiDisplay().hasSingleValues());
              if (getMultiDisplay().isFixedStep())
                  compareRadio.setSelected(true);

			  // Called once all the edits above are in place.
			  getMultiDisplay().onFinish();
            }

            returnCode = spinnerListener.value;

           // Runs after OK or Cancel, so the table shows the page the spinner ended on.
           tabbedPane.setSelectedIndex(returnCode);
        } while (spinnerListener.closed);

        revalidate();
    }


    /**
     * Despite the name, this shows a save-mode file dialog. It opens in lastDirectory and suggests
     * the given display's title plus ".csv". It returns null when cancelled; otherwise it stores
     * the chosen folder in lastDirectory and returns Helpers.getBaseName of the file, which
     * saveCsv then uses.
     */
    protected String loadCsv(int arrayIndex)
    {
        /* Use the item view's name entry as a file name suggestion */
        String baseName = getMultiDisplay().getDisplay(arrayIndex).getTitle(),
               extension = CSV_EXTENSION;

        /* Set up and show file chooser dialog */
        FileDialog dialog = new FileDialog(getFrame());

        dialog.setFilenameFilter(CSV_FILTER);
        dialog.setDirectory(lastDirectory);
        dialog.setFile(baseName + extension);
        dialog.setMode(FileDialog.SAVE);
        dialog.setVisible(true);

        String fileName = dialog.getFile();

        if (fileName == null)
            return null;

        File selectedFile =
            new File(dialog.getDirectory() + File.separator + fileName);

        baseName = Helpers.getBaseName(selectedFile);

        lastDirectory = selectedFile.getParent();

        return baseName;
    }


    /**
     * Converts space-separated columns to commas, line by line. Each line is trimmed, and runs of
     * spaces collapse because StringTokenizer skips empty tokens, so "  1.0   2.5 3 " becomes
     * "1.0,2.5,3" plus a newline. A blank line stays an empty line, and only the space character
     * separates columns, so tabs stay inside a token.
     */
    protected String trimLines(String text, int arrayIndex)
    {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader =
            new BufferedReader(new StringReader(text));
        String line = null;

        try
        {
            while ((line = reader.readLine()) != null)
            {
                line = line.trim();

                StringTokenizer tokenizer = new StringTokenizer(line, " ");
                String token = null;

                while (tokenizer.hasMoreElements())
                {
                    token = tokenizer.nextToken();

                    buffer.append(token).append(tokenizer.hasMoreElements() ? "," : "");
                }

                buffer.append("\n");
            }
        } catch (IOException e) {
        }

        return buffer.toString();
    }


    /**
     * Joins the display's series names after a fixed "time" column: names x and y give "time,x,y"
     * plus a newline, and no names gives "time," plus a newline.
     */
    private String buildCsvHeader(int arrayIndex)
    {
        String result = "time,";

        String[] names = getMultiDisplay().getDisplay(arrayIndex).getNames();

        for (int i = 0; i < names.length; ++i)
        {
            result = result + names[i];

            if (i != names.length - 1) {
                result = result + ",";
            }
        }

        return result + "\n";
    }


    /**
     * A null name, from a cancelled loadCsv, is returned unchanged and nothing is written.
     * Otherwise the file is lastDirectory/fileName with ".csv" appended, so loadCsv must run first
     * to set the folder. The header and the rows both come from the tab selected now. On an I/O
     * error a message is shown and null is returned; on success the given name is returned.
     */
    protected String saveCsv(String fileName)
    {
        if (fileName == null)
            return fileName;

        File selectedFile = new File(lastDirectory, fileName);

        PrintWriter writer = null;

        try
        {
            writer = new PrintWriter(
				new BufferedWriter(
                   new java.io.FileWriter(
                        selectedFile.getPath() + CSV_EXTENSION)));

            int arrayIndex = tabbedPane.getSelectedIndex();

            writer.print(buildCsvHeader(arrayIndex));
            writer.print(
                trimLines(
					textAreas[arrayIndex].getText(), arrayIndex));

            writer.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(
				panel2, "I/O Error:  " + e.getMessage(), "Error",
                JOptionPane.ERROR_MESSAGE);

            fileName = null;
        }

        return fileName;
    }


    /**
     * The default size equals the margins, 30 by 30.
     */
    @Override
    public int getDefaultWidth() {
        return MARGIN_X;
    }

    @Override
    public int getDefaultHeight() {
        return MARGIN_Y;
    }


    @Override
    public Color[] getColors() {
        return THEME_COLORS;
    }


    /**
     * Copies are created through copy, bound to the target document.
     */
    @Override
    public VisualElement createFor(DocElement target) {
        return copy(target);
    }
}
