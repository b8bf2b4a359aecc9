package nova.visual.util;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerListModel;
import javax.swing.event.ListSelectionListener;

import nova.common.Entity;
import nova.visual.doc.MultiDisplay;

/**
 * Panel for selecting the pin connections of a node.
 *
 */
class PortListPanel extends JPanel {

  public ListSelectionListener selectionListener = new NoneSelectionListener(this);
  final ConnectionPanel parent;

  // currently, all lists have the same content, equal to this "choices" Vector
  private Vector choices = new Vector();
  JList[] lists;
  JPanel[] panels;
  
  String[] labels;
  private boolean multiple;
  JSpinner spinner;
  JPanel cardPanel;
  int offset;
  int count;
  /** The index among 0..count-1 of currently selected spinner option. */
  int current;

  /**
   * Create a panel with one selection list per port; each list starts with "None".
   * 
   * @param title      title for the JLabel heading this panel
   * @param items    source values for filling lists
   * @param count      number of lists to create
   * @param offset     position of the first port
   * @param multiple   true to allow several selections per list
   */
  public PortListPanel(ConnectionPanel parent, String title, Vector items, int count, int offset, 
                                                    int btnCount, boolean multiple) {
    this.parent = parent;
    this.count = count;
    this.offset = offset;
    this.multiple = multiple;

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(), 
                                                 BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    setPreferredSize(new Dimension(200, 200));
    JLabel label = new JLabel(title);
    add(label, BorderLayout.NORTH);

    // With no ports, lists stays null; resetSelections and applySelections then loop zero times.
    if (count == 0) return;
    lists = new JList[count];

    IndexedObj[] data = (IndexedObj[])items.toArray(new IndexedObj[0]);

    // options sorted
    Arrays.sort(data);

    choices.add(new String("None"));
    choices.addAll(Arrays.asList(data));
    cardPanel = new JPanel();
    cardPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
    cardPanel.setLayout(new BorderLayout());

    // one list per port; the spinner picks which one is shown
    labels = new String[count];
    // Labels begin with the port number, e.g. "3. x" for offset 3, so they stay unique even when
    // names repeat.
    for (int i=0; i<count; i++)
      labels[i] = String.format("%d. %s", i+offset, parent.node.getLabel(offset+i));
    panels = new JPanel[count];
    for (int i=0; i<count; i++)
      buildList(i, panels, i+offset);
    
    current = 0;
    if (count > 0)
      cardPanel.add(panels[current], BorderLayout.CENTER);
    SpinnerListModel model = new SpinnerListModel(labels);
    spinner = new JSpinner(model);
    spinner.addChangeListener(new SpinnerChangeListener(this, parent));
    cardPanel.add(spinner, BorderLayout.NORTH);
    add(cardPanel, BorderLayout.CENTER);
  }

  // create a selection list for one pin, preselecting its current values
  private void buildList(int index, JPanel[] panels, int i) {
    // add all items and an extra "None" to each list
    JList list = new JList(choices.toArray());

    if (! multiple) {
      list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    } 
    list.setFixedCellWidth(150);
    JScrollPane pane = new JScrollPane(list);
    list.addListSelectionListener(selectionListener);
    lists[index] = list;
    
    // Current values missing from the choices are dropped. If none match, or there are no values,
    // "None" is selected.
    IndexedObj[] values = parent.node.getValues(offset+index);

    if (values != null) {
      Vector matches = new Vector();

      for (IndexedObj v: values) {
        int itemIndex = choices.indexOf(v);

        if (itemIndex >= 0) matches.add(itemIndex);
      }
      if (matches.size() == 0) {
        lists[index].setSelectedIndex(0);
      }
      else {
        int[] indices = new int[matches.size()];

        for (int j = 0; j<indices.length; j++) indices[j] = (Integer)matches.elementAt(j);
        lists[index].setSelectedIndices(indices);
      }
    }
    else {
      lists[index].setSelectedIndex(0);
    }

    JPanel panel = new JPanel();

    panel.setLayout(new BorderLayout());
    panel.add(pane);
    panels[index] = panel;
  }

  public void resetSelections() {
    for (int i=0; i<count; i++)
      lists[i].setSelectedIndex(0);
  }

  /**
   * Apply the selection for each list to the node coupled to this panel.
   */
  public void applySelections() {
    for (int i=0; i<count; i++) {
      Object[] selected = lists[i].getSelectedValues();
      Vector displays = new Vector();
      for (Object obj: selected) {
        if (! (obj instanceof IndexedObj)) continue;
        IndexedObj sel = (IndexedObj)obj;
        Entity entity = sel.getBinding();
        if (! (entity instanceof MultiDisplay)) continue;
        displays.add((MultiDisplay)entity);
      }
      // Selected values come in index order, so a selected "None" is always selected[0]. Checking
      // the first one suffices, and the rest must all be IndexedObj.
      if (lists[i].isEnabled() && selected.length != 0 && ! selected[0].equals("None")) {
        IndexedObj[] values = (IndexedObj[])Arrays.asList(selected).toArray(new IndexedObj[0]);
        
        parent.node.setValues(offset+i, values);
      }
      else {
        // clear the value of this port
        parent.node.clearValue(offset+i);
      }
    }
  }
}
