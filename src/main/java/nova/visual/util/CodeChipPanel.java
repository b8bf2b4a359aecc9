/*
 * A tool dialog that lists the project's code models, sorted by name, for pasting as code chips.
 * Picking a row records it as the selection and puts the frame into insert mode. A right click
 * opens delete, import and export commands. The chips array and the visible list model are always
 * rebuilt together through setChips, so their rows line up. fileName carries the last .cmp base
 * name from an import or export over to the next export.
 */
package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;

import nova.util.UsageMap;
import nova.visual.NVFrame;
import nova.visual.PasteMode;
import nova.visual.doc.CodeChip;
import nova.visual.doc.CodeModel;
import nova.xml.CodeModelLoader;
import nova.xml.DtdWriter;

public class CodeChipPanel extends ToolDialog {
    
    /**
     * These labels are also the action commands, and CodeChipMenuListener matches them by index.
     * Reordering the array changes which command each label runs.
     */
    public static String [] menuItems = new String [] {
        "Delete Code Chips ...",
        "Import Code Chips ...",
        "Export Code Chips ..."
    };
    
    /// Components
    
    protected JList list;
    
    /// State
    
    protected CodeModel selected = null;
    
    /// Chip data
    
    protected CodeModel [] chips;
    
    /**
     * Holds the same CodeModel objects as chips, in the same sorted order.
     */
    protected DefaultListModel listModel;
    
    /**
     * Base name without ".cmp" of the last file imported or exported. "Untitled" means there is
     * none yet, and export then offers the project name.
     */
    protected String fileName = "Untitled";
    
    /**
     * One listener instance is shared by every popup menu that CodeChipPopupListener builds.
     */
    ActionListener menuListener = new CodeChipMenuListener(this);
    
    public CodeChipPanel(final NVFrame owner, String string, CodeModel [] chips, JToggleButton jToggleButton) {
        super (owner, string, chips, jToggleButton);
    }

    /**
     * elements is cast to CodeModel[], so its runtime type must be that array type. The panel is
     * set up to paste CodeChip instances through PasteMode.CODECHIP.
     */
    @Override
    protected void buildButtons(Object [] elements) {
        tool = PasteMode.CODECHIP;
        currentAction = null;
        currentClass = CodeChip.class;
        setMinimumSize(new Dimension (50,200));
        buttonPanel = new JPanel();
        buttonPanel.setMinimumSize(new Dimension (50,200));
        buttonPanel.setBorder (BorderFactory.createEmptyBorder (5,5,0,5));
        buttonPanel.setLayout(new BorderLayout ());
        add (buttonPanel, BorderLayout.CENTER);
        statusLabel.setPreferredSize(new Dimension (10,18));
        statusLabel.setBorder (BorderFactory.createEmptyBorder (3,3,3,3));
        add (statusLabel, BorderLayout.SOUTH);
        listModel = new DefaultListModel ();
        list = new JList (listModel);
        list.addFocusListener (this);
        list.setDragEnabled(true);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A selection records the chosen model on this panel and switches the frame to insert
        // mode.
        list.addListSelectionListener(new CodeChipSelectionListener(this));
        buttonPanel.add (new JScrollPane(list), BorderLayout.CENTER);
        setChips(Arrays.asList ((CodeModel [])elements));
    }
    
    /**
     * list stays null until buildButtons has run, so it is guarded here.
     */
    @Override
    public void reset () {
        selected = null;
        buttonGroup.clearSelection();
        statusLabel.setText("");
        setCursor (defaultCursor);
        if (list != null)
            list.clearSelection();
    }
    
    public CodeModel getSelected() {
        return selected;
    }
    
    @Override
    public MouseListener createMouseListener() {
        return new CodeChipPopupListener(this);
    }

    /**
     * Copies the collection into a new array, sorts it by name ignoring case and refills the list
     * model in that order. Duplicates in the collection are kept. The preferred height is the list
     * height plus 18 for the status label, capped at 400, so a 300-pixel list gives 318 and a
     * 500-pixel list gives 400.
     */
    public void setChips(Collection chipCollection) {
        // Every element must be a CodeModel, or storing it into the CodeModel[] fails.
        chips = (CodeModel []) chipCollection.toArray(new CodeModel[0]);
        Arrays.sort (chips, new CodeChipNameComparator(this));
        listModel.removeAllElements ();
        for (CodeModel chip : chips) {
            listModel.addElement(chip);
        }
        Dimension size = list.getPreferredSize();
        setPreferredSize (new Dimension (size.width, Math.min(size.height + 18,400)));
        list.validate ();
    }
    
    // Menu layer functions
    
    final void deleteChips() {
        // Only chips that the project's usage map does not contain are offered, so chips still in
        // use cannot be picked.
        Vector<CodeModel> unusedChips = new Vector();
        UsageMap map = frame.getCurrentProject().getUsageMap ();
        for (CodeModel cc : chips) {
            if (!map.contains(cc))
                unusedChips.add (cc);
        }
        JList selList = new JList (unusedChips);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout (panel, BoxLayout.Y_AXIS));
        panel.add (new JLabel("Select Code Chips For Deletion"));
        panel.add(Box.createVerticalStrut(10));
        panel.add (new JScrollPane(selList));
        int i = JOptionPane.showConfirmDialog(
                frame, panel, "Delete Code Chips", 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // Only OK goes on with the current selection, which may be empty and then deletes nothing.
        // CANCEL or closing the dialog returns early.
        if (i != JOptionPane.OK_OPTION)
            return;
        Object[] sel = selList.getSelectedValues();
        Set<CodeModel> delete = new HashSet<CodeModel>();
        for (Object x : sel) {
            delete.add ((CodeModel) x);
            // Each picked chip is removed from the project settings and marks the project dirty.
            // The flag is set inside the loop, so an empty selection leaves it unchanged.
            frame.getProjectSettings().removeCodeModel((CodeModel) x);
            frame.getCurrentProject().setDirty(true);
        }
        // The survivors are the old chips minus the picked ones, compared by equals, and setChips
        // sorts them again.
        Set<CodeModel> survivors = new HashSet<CodeModel>();
        survivors.addAll(Arrays.asList(chips));
        survivors.removeAll(delete);
        setChips(survivors);
    }

    /**
     * Reads a .cmp file through CodeModelLoader and merges the result with the current chips in a
     * HashSet. An imported model equal to an existing one does not replace it, because HashSet.add
     * keeps the element already present.
     */
    final void importChips() {
        File xmlFile = nova.io.FileDialogs.openFile(".cmp", frame);
        if (xmlFile == null)
            return;
        String filePath = xmlFile.getName ();
        // Strips the extension, so "lib.cmp" gives "lib". The x > 0 test keeps a name that begins
        // with ".cmp" whole.
        int x = filePath.lastIndexOf(".cmp");
        String previousFileName = fileName;
        fileName = x > 0 ? filePath.substring (0, x) : filePath;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(xmlFile)));
            CodeModelLoader loader = new CodeModelLoader (
                    frame.getCurrentProject(), reader);
            Vector<CodeModel> imported = loader.getResults ();
            Set<CodeModel> chipSet = new HashSet<CodeModel>();
            chipSet.addAll (Arrays.asList (chips));
            chipSet.addAll (imported);
            setChips(chipSet);
            frame.getCurrentProject().setDirty(true);
        } catch (Exception e) {
            e.printStackTrace ();
            fileName = previousFileName;
            JOptionPane.showMessageDialog(frame,
                    "Import Error:  " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        } finally {
            // Close errors are swallowed so they cannot hide the import result.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Lets the user pick chips, asks for a target file, and writes DtdWriter's text for the picked
     * chips. The file dialog defaults to the last file name, or to the project name when none is
     * recorded yet.
     */
    final void exportChips() {
        JList selList = new JList (chips);
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout (panel, BoxLayout.Y_AXIS));
        panel.add (new JLabel("Select Code Chips For Export"));
        panel.add(Box.createVerticalStrut(10));
        panel.add (new JScrollPane(selList));
        int i = JOptionPane.showConfirmDialog(
                frame, panel, "Export Code Chips", 
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        if (i != JOptionPane.OK_OPTION)
            return;
        Object[] sel = selList.getSelectedValues();
        CodeModel export [] = new CodeModel [sel.length];
        for (int j = 0; j < sel.length; j++)
            export[j] = (CodeModel) sel[j];
        // An empty selection stops here, before any file dialog, and fileName is left unchanged.
        if (sel.length == 0)
            return;
        if (fileName.equals("Untitled")) {
            fileName = frame.getCurrentProject().getName();
        }
        File xmlFile = nova.io.FileDialogs.saveFile(
                frame, fileName,
                null, PasteMode.EXPORT, ".cmp", "Export Code Chips");
        if (xmlFile == null)
            return;
        String filePath = xmlFile.getName();
        int x = filePath.lastIndexOf(".cmp");
        // fileName takes the chosen name before writing, so it changes even if the write then
        // fails.
        fileName = x > 0 ? filePath.substring (0, x) : filePath;
        DtdWriter writer = new DtdWriter ();
        String dtd = writer.toDtd (fileName, export);
        try {
            PrintWriter out = new PrintWriter(new BufferedWriter(
                    new FileWriter(xmlFile.getPath())));
            out.write(dtd);
            out.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(frame,
                    "I/O Error:  " + e.getMessage(), "Error",
                    JOptionPane.ERROR_MESSAGE);
        }        
    }
    
    /**
     * Returns the internal array itself. setChips replaces it with a new array, so a reference
     * taken earlier keeps its old contents.
     */
    public CodeModel[] getChips() {
        return chips;
    }
}
