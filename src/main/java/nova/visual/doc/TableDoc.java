/*
 * Formats output for a multi-page data table and publishes it through the frame, and handle puts
 * each published header, batch or row into the page's text area. updateDisplay builds a header
 * line and one printf pattern per column for a dataset. evaluateAt then formats either a single
 * time-stamped row from live values or a whole batch of stored run data, chosen by rundataFlags.
 * pages is a scratch buffer per page that is cleared after each publish, so the table text builds
 * up in the text areas: live rows are appended, batch output replaces the text, and a header
 * clears it.
 */
package nova.visual.doc;

import javax.swing.JLabel;
import javax.swing.JTextArea;

import nova.Nova;
import nova.script.reflect.RunData;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.util.Indexable;
import nova.visual.util.IndexedObj;
import nova.visual.view.DataTablePanel;
import nova.visual.view.ItemView;
import nova.visual.view.VisualElement;
import nova.visual.view.display.DisplayItem;
import nova.visual.view.display.TableDisplay;
import nova.xml.XmlWriter;

/**
 * Data table output element - unified batch/time graph data assembly and formatting and
 * Data table presentation.
 *
 */
public class TableDoc extends MultiDisplay {

    /**
     * One buffer per page, reached through pageIndex; it is replaced by a fresh array on copyFrom
     * and resizeDisplays.
     */
    private String pages[];
    /**
     * Column label width: longer labels are cut to this many characters, counting a two-dot
     * prefix.
     */
    private final static int LIMIT = 10;

    public TableDoc(String title, Integer count, NVFrame frame) {
        super(title, count, frame);
        setView(new DataTablePanel(this));
        pages = new String[this.count];
    }

    public TableDoc(ItemView view, NVFrame frame) {
        super(view, frame);
        pages = new String[this.count];
    }

    @Override
    public void copyFrom(DocElement source) {
        super.copyFrom(source);
        // Copies only the page count, not the text; the new buffers start as null.
        pages = new String[((TableDoc) source).pages.length];
    }

    @Override
    public ElementType getKind() {
        return ElementType.TABLE;
    }

    @Override
    public boolean resizeDisplays(int count, boolean reset) {
        boolean result = super.resizeDisplays(count, reset);
        // The old page buffers are dropped whatever resizeDisplays returns.
        pages = new String[count];
        return result;
    }

    /**
     * Loading table header into data queue
     */
    @Override
    public void updateDisplay(DisplayInfo info, int dataset, int size) {
        // Starts a new header for this dataset: the page buffer is emptied and one column pattern
        // is built for each of the size columns.
        pages[dataset] = "";
        values[dataset] = new String[size];
        // write time column
        StringBuffer s = new StringBuffer("  Time      ");
        // write column headers
        for (int j = 0; j < size; j++) {
            // format item label
            Indexable ix = info.getItem(j);
            String label = ix.getLabel();
            // An item with a null or empty label is shown by its string form.
            label = label != null && label.length() != 0 ? label : ix.toString();
            // Labels over 8 characters keep their last LIMIT - 2 = 8 characters behind "..": for
            // example, temperature_1 becomes ..rature_1, which fills the 10-wide column exactly.
            if (label.length() > 8)    // truncate labels too long
            {
                label = ".." + label.substring(label.length() - (LIMIT - 2));
            }
            s.append(String.format("%10s   ", label));
            // record format
            Integer prec = ix.getCount();
            // The precision comes from the item count, and the width shrinks as precision grows:
            // precision 2 gives "%12.2f  " and precision 0 gives "%14.0f  ".
            values[dataset][j] = String.format("%%%d.%df  ", 14 - prec, prec);
        }
        // publish header
        if (getFrame() != null) {
            // Published with the header flag set, which handle uses to retitle the page and clear
            // its text.
            getFrame().publish(new DisplayItem(this, dataset, s.toString(), true));
        }
    }

    /**
     * Loading table rows into data queue
     */
    @Override
    public void evaluateAt(double time, DisplayInfo info, int dataset, int size) {

        // nothing to write without displayed items
        if (size == 0) {
            return;
        }

        // The flag for each dataset chooses the mode: false prints one live row for this time, and
        // true prints the stored run data in one go.
        if (!rundataFlags[dataset]) {
            writeRowsByTime(time, info, dataset, size);
        } else {
            writeBatchRows(time, info, dataset, size);
        }
    }

    /**
     * Loading batch table rows into data queue
     */
    public void writeBatchRows(double time, DisplayInfo info, int dataset, int size) {

        // acquire rundata handles
        RunData[] data = new RunData[size];
        for (int j = 0; j < size; j++) {
            // One run-data handle per displayed column, fetched for this time.
            data[j] = getRunData(time, j, info);
        }
        // write output
        StringBuffer s = new StringBuffer();
        // Row times come from the first column only. Other columns are looked up at those times,
        // and a missing value prints as dashes. evaluateAt guarantees size > 0 here.
        Double[] times = data[0].getAllKeys();
        for (int i = 0; i < times.length; i++) {
            // Each row starts with the key time, written with 3 decimals in a 10-wide field,
            // followed by every column formatted with its pattern from updateDisplay.
            s.append(String.format("%10.3f  ", times[i]));
            for (int j = 0; j < size; j++) {
                // missing values print as dashes
                Number n = (Number) data[j].valueAt(times[i]);
                if (n == null) {
                    s.append("     --------");
                } else {
                    s.append(String.format(values[dataset][j], n.doubleValue()));
                }
            }
            s.append("\n");
        }
        // In one-shot mode, every dataset shares page 0.
        int pageIx = pageIndex(dataset);
        pages[pageIx] = s.toString();

        // publish output
        if (getFrame() != null) {
            getFrame().publish(new DisplayItem(this, dataset, pages[pageIx]));
        }
        // Emptied after publishing, because handle replaces the text area with the published batch
        // and nothing needs to stay here.
        pages[pageIx] = "";
    }

    /**
     * Loading time table rows into data queue
     */
    public void writeRowsByTime(double time, DisplayInfo info, int dataset, int size) {

        // A single row stamped with the current time, formatted with Nova.locale like the values
        // that follow.
        StringBuffer s = new StringBuffer(String.format(Nova.locale, "%10.3f  ", time));
        for (int j = 0; j < size; j++) {
            // Column j's value at this time; a null value prints as dashes.
            Double y = evaluateDisplay(time, j, dataset, info, size - 1);
            if (y == null) {
                s.append("     --------");
            }
            else {s.append(String.format(Nova.locale, values[dataset][j], y));}
        }
        int pageIx = pageIndex(dataset);
        // The buffer is empty between calls, so the published item is just this one row. handle
        // appends it to the text area, which is where the table grows.
        pages[pageIx] = pages[pageIx] + s.append("\n").toString();

        // publish output
        if (getFrame() != null) {
            getFrame().publish(new DisplayItem(this, dataset, pages[pageIx]));
        }
        pages[pageIx] = "";
    }

    @Override
    public void handle(int dataset, Object o, boolean header) {
        JTextArea ta = getTextArea(dataset);
        if (ta == null) {
            return;
        }
        // A header retitles the page and empties both its buffer and its text area, so rows
        // appended afterwards start a fresh table.
        if (header) // update label
        {
            JLabel l = getLabel(dataset);
            if (l != null) {
                l.setText((String) o);
            }
            int pageIx = pageIndex(dataset);
            pages[pageIx] = "";
            ta.setText(pages[pageIx]);
        } else if (rundataFlags[dataset]) {
            ta.setText((String) o);
        } else {
            ta.append((String) o);
        }
    }

    /**
     * Table value wrapper
     */
    @Override
    public Indexable getValueFor(IndexedObj holder, int dataset) {
        // Wraps the selected item for table display with the content panel's label prefix; the
        // dataset argument is not used.
        return new TableDisplay(holder, ContentSelectionPanel.labelPrefix);
    }

    // view access
    
    public DataTablePanel getTablePanel() {
        return (DataTablePanel) super.getItemView();
    }

    protected JTextArea getTextArea(int dataset) {
        return getTablePanel().getTextArea(dataset);
    }

    protected JLabel getLabel(int dataset) {
        return getTablePanel().getTitleLabel(dataset);
    }

    private int pageIndex(int dataset) {
        // One-shot tables use page 0 for every dataset; other tables use one page per dataset.
        return isOneShot() ? 0 : dataset;
    }

    @Override
    public boolean isPinned() {
        return getTablePanel().getLocked();
    }

    @Override
    public void setPinned(boolean b) {
        getTablePanel().setLocked(b);
    }

    @Override
    public void appendXml(StringBuffer xmlBuff, int indent) {

        super.appendXml(xmlBuff, indent);
        XmlWriter.writeAttributes(xmlBuff, "width", Integer.toString(getTablePanel().getPanelWidth()), "height",
              Integer.toString(getTablePanel().getPanelHeight()));
        XmlWriter.writeAttributes(xmlBuff, "altX", Integer.toString(getTablePanel().getX()), "altY",
              Integer.toString(getTablePanel().getY()));
        // Records the number of displays, which loadProperties passes back to resizeDisplays.
        XmlWriter.writeAttributes(xmlBuff, "pagesize", Integer.toString(displays.length));
        // pinned and compDisplay are written only when true, and loadProperties reads them as
        // false when they are absent.
        if (isPinned()) {
            XmlWriter.writeAttributes(xmlBuff, "pinned", Boolean.toString(isPinned()));
        }
        if (isFixedStep()) {
            XmlWriter.writeAttributes(xmlBuff, "compDisplay", Boolean.toString(isFixedStep()));
        }
        // The table has children, written by writeXml, so the start tag is closed and an end tag
        // named after the kind follows.
        XmlWriter.closeStart(xmlBuff);
        writeXml(xmlBuff, indent + 3);
        XmlWriter.endTag(xmlBuff, indent, getKind().toString());
    }

    @Override
    public void loadProperties(Attributes2 props) {
        // Resizes first, with one page by default, so the displays and page buffers match before
        // the remaining properties load.
        resizeDisplays((Integer) getPropertyOr(props, "pagesize", 1), false);
        // altX and altY fall back to the view's width and height when absent.
        getTablePanel().setPosition2(
              (Integer) getPropertyOr(props, "altX", view.getWidth()),
              (Integer) getPropertyOr(props, "altY", view.getHeight()));
        setPinned((Boolean) getPropertyOr(props, "pinned", false));
        setFixedStep((Boolean) getPropertyOr(props, "compDisplay", false));
     }

    @Override
    public ItemView getItemView() {
        return getTablePanel();
    }

    @Override
    public VisualElement getView() {
        return getTablePanel();
    }
}
