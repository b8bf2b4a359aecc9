/*
 * Plots the items of one or more graph pages, each a GraphInfo, as the simulation steps. On reset
 * each page's x range either takes the clock's full range or is narrowed to it. Each evaluation
 * plots the items' values at time t until an item returns RunData. From then on that page's flag
 * routes it to plotMulti, which plots whole runs keyed by their x values. With fixed step on and a
 * page type of SCATTER, items work in pairs: even items give x and odd items give y of series j/2.
 * The pinned flag lives in the GraphView lock, and the page settings round-trip through appendXml
 * and loadProperties.
 */
package nova.visual.doc;

import java.awt.Color;

import nova.script.host.Clock;
import nova.script.host.Simulator$ResetType;
import nova.script.reflect.RunData;
import nova.visual.Attributes2;
import nova.visual.ElementType;
import nova.visual.NVFrame;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.doc.display.GraphInfo;
import nova.visual.util.ContentSelectionPanel;
import nova.visual.util.Indexable;
import nova.visual.util.IndexedObj;
import nova.visual.view.GraphView;
import nova.visual.view.ItemView;
import nova.visual.view.VisualElement;
import nova.visual.view.display.DisplayPanel;
import nova.visual.view.display.GraphDisplay;
import nova.xml.XmlWriter;

public class GraphElement extends MultiDisplay implements Cloneable {
	/**
	 * numPages goes to the parent constructor; a new GraphView is attached.
	 */
	public GraphElement(String label, Integer numPages, NVFrame frame) {
		super(label, numPages, frame);
		setView(new GraphView(this));
	}

	public GraphElement(ItemView gView, NVFrame frame) {
		super(gView, frame);
	}

	@Override
	public ElementType getKind() {
		return ElementType.GRAPH;
	}

	@Override
	public void createDisplays() {
		setDisplays(new DisplayInfo[1]);
		setDisplay(0, new GraphInfo(getName(), this));
	}

	@Override
	public MultiDisplay getParentNode() {
		return super.getParentNode();
	}

	/**
	 * Scatter displays take two points for each step.
	 */
	@Override
	protected int resolveIndex(DisplayInfo display, int i) {
		// For scatter pages the index is 2*(step+1): step 0 gives 2 and step 2 gives 6.
		if (isScatter(i, display)) {
			return 2 * (this.step + 1);
		}
		return super.resolveIndex(display, i);
	}

	@Override
	public void reset(Clock clock, Simulator$ResetType rt) {
		super.reset(clock, rt);

		// Pages with the XRange flag take the clock's full range. Others are narrowed to it: a
		// page at 5..50 with clock 0..20 becomes 5..20.
		for (int i = 0; i < getDisplayCount(); i++) {
			if (isPinnedAt(i)) {
				setMinAt(i, clock.getBot());
				setMaxAt(i, clock.getTop());
			} else {
				setMinAt(i, Math.max(clock.getBot(), getMinAt(i)));
				setMaxAt(i, Math.min(clock.getTop(), getMaxAt(i)));
			}
		}
	}

	@Override
	public void updateDisplay(DisplayInfo display, int i, int count) {
		// Fixed step is passed to the panel as its scatter flag. Only the page whose index equals
		// the host count toggles the south panel, from its manual-colors setting.
		boolean scatter = isFixedStep();

		if (this.view != null) {
			if (i == getHostCount()) {
				getGraphView().setSouthPanel(((GraphInfo) display).getManualColors().booleanValue());
			}
			DisplayPanel displayPanel = getGraphView().getDisplay(i);
			if (displayPanel != null) {
				displayPanel.update(count, display.getItemCount(), scatter);
			}
		}

	}

	@Override
	public void evaluateAt(double t, DisplayInfo display, int i, int step) {
		// Nothing is plotted at step 0. The rundataFlags entry that plotSingle sets decides which
		// path the later calls take.
		if (step == 0) {
			return;
		}
		if (!this.rundataFlags[i]) {
			plotSingle(t, display, i, step);
		} else {
			plotMulti(t, display, i, step);
		}
	}

	public void plotMulti(double t, DisplayInfo display, int i, int step) {
		// One RunData per item. The first run's keys set the x range, its first key as low and its
		// last as high, and give the x values for every run. step is at least 1 here because
		// evaluateAt returns at 0.
		RunData[] dataaNS = new RunData[step];

		for (int l = 0; l < step; l++) {
			dataaNS[l] = getRunData(t, l, display);
		}

		Double[] keys = dataaNS[0].getAllKeys();
		((GraphInfo) display).setXlo(keys[0]);
		((GraphInfo) display).setXhi(keys[(keys.length - 1)]);
		DisplayPanel histPanel = getGraphView().getDisplay(i);
		if (histPanel != null) {
			histPanel.update(step, display.getItemCount(), false);
		}
		for (int j = 0; j < step; j++) {
			for (int k = 0; k < keys.length; k++) {
				Number value = (Number) dataaNS[j].valueAt(keys[k]);
				if (this.view != null) {
					if (isScatter(i, display)) {
						// In scatter mode, j%2 picks the axis and j/2 the series: j = 3 is axis 1
						// of series 1. The last argument is true unless the sim mode is RWTW.
						getGraphView().addPointAt(i, j % 2, keys[k], Double.valueOf(value.doubleValue()), j / 2,
								(getClock().getSimMode() != Clock.SimMode.RWTW));
					} else {
						getGraphView().addPoint(i, j, keys[k], Double.valueOf(value.doubleValue()),
								(getClock().getSimMode() != Clock.SimMode.RWTW));
					}
				}
			}
		}
	}

	public void plotSingle(double t, DisplayInfo display, int i, int step) {

		// Scatter plots the last two items (step 5 gives j = 3 and 4). Fixed step alone plots only
		// the last item. Otherwise every item from 0 is plotted.
		int min = 0;
		if (isScatter(i, display)) {
			min = Math.max(step - 2, 0);
		} else if (isFixedStep()) {
			min = step - 1;
		}
		for (int j = min; j < step; j++) {
			Object o = display.getItem(j).getValue(t);
			Double value = Double.valueOf(0.0D);

			if ((o instanceof RunData)) {
				// Stops at the first RunData, leaving later items unplotted until plotMulti takes
				// over this page.
				this.rundataFlags[i] = true;
				return;
			}
			// Values that are neither Double nor Integer are plotted as 0.0.
			if ((o instanceof Double)) {
				value = (Double) o;
			} else if ((o instanceof Integer)) {
				value = ((Integer) o).doubleValue();
			}

			if (this.view != null) {
				if (isScatter(i, display)) {
					getGraphView().addPointAt(i, j % 2, Double.valueOf(t), value, j / 2,
							(getClock().getSimMode() != Clock.SimMode.RWTW));
				} else {
					getGraphView().addPoint(i, j, Double.valueOf(t), value, (getClock().getSimMode() != Clock.SimMode.RWTW));
				}
			}
		}
	}

	@Override
	public Indexable getValueFor(IndexedObj source, int displayIndex) {
		// The new display spans 0..100, and its color cycles through the palette by the page's
		// item count: with 8 colors and 10 items, index 2.
		GraphInfo display = getPageAt(displayIndex);
		return new GraphDisplay(source, 0.0D, 100.0D, ContentSelectionPanel.labelPrefix, ContentSelectionPanel.scaleMode,
				(Color) ContentSelectionPanel.PALETTE.get(display.getItemsSize() % ContentSelectionPanel.PALETTE.size()));
	}

	private boolean isScatter(int i, DisplayInfo display) {
		// True only when fixed step is on and the page type is SCATTER.
		return (isFixedStep()) && (((GraphInfo) display).getType() == PlotKind.SCATTER);
	}

	public GraphInfo getPageAt(int pageIndex) {
		return (GraphInfo) getDisplay(pageIndex);
	}

	@Override
	public void handle(int axisIndex, Object value, boolean flag) {
	}

	public void setPlotKind(int pageIndex, PlotKind type) {
		getPageAt(pageIndex).setType(type);
	}

	public void setConnectAt(int pageIndex, boolean flag) {
		getPageAt(pageIndex).setConnect(flag);
	}

	public PlotKind getPlotKind(int pageIndex) {
		PlotKind plotKind = getPageAt(pageIndex).getType();
		return plotKind;
	}

	public Boolean getPinnedAt(int pageIndex) {
		return getPageAt(pageIndex).isConnect();
	}

	@Override
	public boolean resize(int newSize) {
		int oldSize = this.count;
		this.count = newSize;
		GraphInfo[] newDisplays = new GraphInfo[newSize];
		copyDisplays(getDisplays(), newDisplays, new GraphInfo(getName(), this), oldSize);
		this.displays = newDisplays;
		if (this.view != null) {
			getGraphView().setModified(true);
		}
		return true;
	}

	public double getMinAt(int pageIndex) {
		return getPageAt(pageIndex).getXlo();
	}

	public void setMinAt(int pageIndex, double value) {
		getPageAt(pageIndex).setXlo(Double.valueOf(value));
	}

	public double getMaxAt(int pageIndex) {
		return getPageAt(pageIndex).getXhi();
	}

	public void setMaxAt(int pageIndex, double value) {
		getPageAt(pageIndex).setXhi(Double.valueOf(value));
	}

	public void setXRangeAt(int pageIndex, boolean value) {
		getPageAt(pageIndex).setXRange(Boolean.valueOf(value));
	}

	public boolean isPinnedAt(int pageIndex) {
		return getPageAt(pageIndex).getXRange();
	}

	public void setManualColorsAt(int pageIndex, boolean flag) {
		getPageAt(pageIndex).setManualColors(Boolean.valueOf(flag));
	}

	public boolean isCompDisplayAt(int pageIndex) {
		return getPageAt(pageIndex).getManualColors();
	}

	public GraphView getGraphView() {
		return (GraphView) super.getItemView();
	}

	@Override
	public void appendXml(StringBuffer buffer, int indent) {
		// "pinned" and "compDisplay" are written only when true; loadProperties defaults both to
		// false, so a missing attribute reads back the same.
		super.appendXml(buffer, indent);
		XmlWriter.writeAttributes(buffer, new String[] { "width", Integer.toString(getGraphView().getPanelWidth()), "height", Integer.toString(getGraphView().getPanelHeight()), "altX", Integer.toString(getGraphView().getX()), "altY", Integer.toString(getGraphView().getY()), "pagesize",
				Integer.toString(this.displays.length) });
		if (isPinned()) {
			XmlWriter.writeAttributes(buffer, new String[] { "pinned", Boolean.toString(isPinned()) });
		}
		if (isFixedStep()) {
			XmlWriter.writeAttributes(buffer, new String[] { "compDisplay", Boolean.toString(isFixedStep()) });
		}
		XmlWriter.closeStart(buffer);
		writeXml(buffer, indent + 3);
		XmlWriter.endTag(buffer, indent, getKind().toString());
	}

	@Override
	public void loadProperties(Attributes2 attributes2) {
		// Pages are resized before the other reads. altX and altY default to the view's width and
		// height, so the view must be set.
		int numPages = ((Integer) getPropertyOr(attributes2, "pagesize", Integer.valueOf(1))).intValue();
		resizeDisplays(numPages, false);
		getGraphView().setPosition2(((Integer) getPropertyOr(attributes2, "altX", Integer.valueOf(this.view.getWidth()))).intValue(), ((Integer) getPropertyOr(attributes2, "altY", Integer.valueOf(this.view.getHeight()))).intValue());
		setPinned(((Boolean) getPropertyOr(attributes2, "pinned", Boolean.valueOf(false))).booleanValue());
		setFixedStep(((Boolean) getPropertyOr(attributes2, "compDisplay", Boolean.valueOf(false))).booleanValue());
	}

	// delegator
	@Override
	public boolean isPinned() {
		// Stored as the GraphView's lock state, not in the element.
		return getGraphView().getLocked();
	}

	// delegator
	@Override
	public void setPinned(boolean newPinned) {
		getGraphView().setLocked(newPinned);
	}

	@Override
	public ItemView getItemView() {
		return getGraphView();
	}

	@Override
	public DocElement copyShallow() {
		return getParentNode();
	}

	@Override
	public VisualElement getView() {
		return getGraphView();
	}

	@Override
	public Object clone() {
		return getParentNode();
	}
}
