/*
 * Owns the project of models and keeps the model list, popup menu, canvas and frame in step with
 * the model being edited. applyModel and refresh rebuild the list from the project's DOWN order
 * with the top model placed first. switchTo then stops the simulation, resets the outgoing model
 * and lays the new one onto the shared canvas, copying its script, clock settings and divider into
 * the frame. The list handler and popup menu call back into selectModel and actionPerformed, and a
 * capture event from the console locks the shown model.
 */
package nova.visual;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.undo.UndoManager;

import nova.Nova;
import nova.common.AbstractSlot;
import nova.common.component.UndoRedoAction;
import nova.exception.CircularDefinitionException;
import nova.script.NSConsole$CaptureState;
import nova.script.host.Clock;
import nova.visual.doc.ClockChip;
import nova.visual.nav.NavComponent;
import nova.visual.util.Helpers;
import nova.visual.util.topsort.SortOrder;

/**
 * The controller class for a simulation model
 *
 */
public class ModelController implements ActionListener, PropertyChangeListener
{
	/** The root model */
	Project2 model;

	private NVFrame frame;

	/** The currently selected Model, or null */
	private Model selected;

	/** The canvas for the currently displayed model */
	private CircuitCanvas baseView;

	private JScrollPane scrollPane;

	/** The model tree list */
	JList list;

	/** The list of Models */
	Vector items;

	/** The popup context menu and menu items */
	JPopupMenu menu;

	private JMenuItem deleteItem;

	private JMenuItem exportItem;

	private JMenuItem topItem;

	private JMenuItem renameItem;

	/**
	 * Cleared by setEnabled; ListMouseHandler ignores clicks while it is false.
	 */
	boolean enabled = true;

	public ModelController(NVFrame frame)
	{
		this(frame, new JScrollPane(), null);
	}

	public ModelController(final NVFrame frame, JScrollPane scrollPane,
	                       JScrollPane canvasPane)
	{
		this.frame = frame;
		// The initial divider position is looked up by the ordinal of the layout size preference.
		model = new Project2("Untitled", this, NVFrame.mainDividerLocations[Nova.preferences.layoutSize.ordinal()]);

		this.scrollPane = scrollPane;
		this.baseView = frame.getCanvas();

		menu = new JPopupMenu();

		// Labels and action commands for these items are filled in per entry by updateMenu before
		// the menu is shown.
		deleteItem = new JMenuItem("");
		deleteItem.addActionListener(this);

		renameItem = new JMenuItem("");
		renameItem.addActionListener(this);

		topItem = new JMenuItem("  Select as top model");
		topItem.addActionListener(this);

		exportItem = new JMenuItem("  Export as submodel");
		exportItem.addActionListener(this);

		// Header entry with no listener attached.
		menu.add(new JMenuItem("Actions:"));
		menu.add(topItem);
		menu.add(deleteItem);
		menu.add(renameItem);
		menu.add(exportItem);

		// Listening to the console lets propertyChange lock a model when capture starts.
		frame.getConsole().addPropertyChangeListener(this);	//for locking model
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
		// list is created by rebuildList, so this needs a prior applyModel.
		list.setEnabled(enabled);
		baseView.repaint();
	}

	public void setModel(Project2 model) throws CircularDefinitionException
	{
		// applyModel declares no checked exception, so CircularDefinitionException can only come
		// from setSettings.
		model.setSettings(this);
		applyModel(model);
	}

	public Project2 getModel()
	{
		return model;
	}

	public void applyModel(Project2 model)
	{
		// selected is reset first, so switchTo(root) below does not return early, and
		// rebuildList's showSelected(null) selects index -1 and then returns without switching.
		selected = null;
		frame.getConsole().clear();
		frame.setMainDivider(model.getMainPaneSplit());
		this.model = model;
		scrollPane.validate();
		Model root = getModelRoot();
		rebuildList();
		root.setLocked(true);
		switchTo(root);
	}

	public void mergeFrom(Project2 model)
	{
		this.model.mergeFrom(model);
		refresh();
	}

	public void refresh()
	{
		// applyModel always switches to the root, so the previous selection is saved here and
		// restored afterward.
		Model sel = selected;
		applyModel(model);
		switchTo(sel);
	}

	public int getCurrentIndex()
	{
		Model root = getModelRoot();
		return root.getViewCount();
	}

 	void rebuildList()
	{
		items = new Vector();

		for (Model view : (List<Model>) model.getOrder(SortOrder.DOWN))
		{
			if (!view.equals(getModelRoot()))
				items.add(new NavComponent(view));
		}
		// The root is removed from the order and inserted at index 0, so the top model heads the
		// list; updateMenu treats index 0 as the top model.
		items.insertElementAt(new NavComponent(getModelRoot()), 0);	//for the top model node
		// A new JList is created on each rebuild, so the renderer, drag support and mouse handler
		// are attached again and the menu invoker is repointed.
		list = new JList(items);
		list.setCellRenderer(new ModelCellRenderer(this));
		list.setDragEnabled(true);
		list.addMouseListener(new ListMouseHandler(this));
		menu.setInvoker(list);

		refreshSelection();

		scrollPane.setViewportView(list);
		scrollPane.validate();

		if (selected != null)
			frame.updateTitle();

	}

	private void refreshSelection()
	{
		showSelected(selected);
	}

	private void showSelected(Model model)
	{

		// Position in the DOWN order; a model that is not in it gives -1, which clears the list
		// selection.
		int index = this.model.getOrder(SortOrder.DOWN).indexOf(model);
		list.setSelectedIndex(index);

		try
		{
			selectModel(model);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	
	public void checkSubmodel(Model submodel) throws CircularDefinitionException
	{
		// Rejects submodel when the project reports that it depends on the selected model, because
		// nesting it there would be circular.
		if (model.dependsOn(submodel, selected))
			throw new CircularDefinitionException(submodel.toString() +
				" cannot be a submodel of " + selected.toString());
	}

	private void selectAndRefresh(Model view)
	{
		switchTo(view);
		frame.updateTitle();
	}

	private void stopAll()
	{
		// Closes the project, then resets the model currently on the canvas.
		if (model != null)
			model.onClose();

		if (baseView != null && baseView.getCurrentElement() != null)
			baseView.getCurrentElement().reset();
	}

	private Model findModel(String name)
	{
		return model.getChip(Helpers.stripExtension(name));
	}

	void clearSelection()
	{
		// Refreshes the outgoing model's chip in the project before another model is shown.
		if (selected != null)
			model.refreshChip(selected);
	}

	public void resetCurrent()
	{
		selected.refreshScript();
	}

	public Model selectTop()
	{
		return switchTo(getModelRoot());
	}

	public Model getCurrent()
	{
		return selected;
	}

	public Model switchTo(Model model)
	{
		// Selecting the model already shown is a no-op; a null current selection always proceeds.
		if (selected != null && selected == model)
			return selected;

		// Order matters: the simulation stops and the old model is reset and refreshed while
		// selected still names it.
		frame.getConsole().stopSim();
		stopAll();
		clearSelection();

		Model old = selected;
		selected = model;
		// Canvas children are pruned first, then the new model adds itself to the canvas and
		// refreshes.
		baseView.getDiagram().relayoutElements();
		model.addChip(baseView);
		model.refresh();

		frame.removeUndoRedoItems();
		frame.resetScrollBars();
		frame.setLocalScript(selected.getScript());
		frame.setViewOptions(selected.getClockSettings());
		frame.setNavigatorDivider(selected.getActionPaneSplit());
		baseView.validate();
		baseView.repaint();

		// Returns the model shown before, or null if there was none.
		return old;
	}

	public Model selectModelNamed(String name)
	{
		return switchTo(findModel(name));
	}

	public Model getModelRoot()
	{
		return model.getCurrent();
	}

	public File getFile()
	{
		// The file sits in the frame's current directory and is named after the project with the
		// .nva extension.
		return new File(frame.getCurrentDirectory(), getName() + ".nva");
	}

	public String getName()
	{
		return model.getName();
	}

	public UndoManager getUndoManager()
	{
		// Undo state belongs to each model, so these three follow whichever model is shown.
		return getCurrent().getUndoManager();
	}

	public UndoRedoAction getUndoAdapter()
	{
		return getCurrent().getUndoAdapter();
	}

	public UndoRedoAction getRedoAdapter()
	{
		return getCurrent().getRedoAdapter();
	}

	public void addChip(String name)
	{
		model.addChip(name);
		refresh();
		// refresh restores the previous model first, then the new chip is shown.
		showSelected(model.getChip(name));
	}

	public void reloadModel()
	{
		clearSelection();
		model.createUntitled();
		refresh();
		showSelected(model.getCurrent());
	}

	public ClockChip getChip(String name)
	{
		Model sub = model.getChip(name);
		if (sub == null)
			return null;
		NVFrame subFrame = sub.getFrame();

		// The index comes from matches of the name among the shown model's chip elements; copyChip
		// does the same with the original's base name.
		Integer index = getCurrent().countMatchesIn(name, name, ElementType.CHIP.toString());
		return new ClockChip(name, index, sub, subFrame);
	}

	public AbstractSlot copyChip(ClockChip old)
	{
		Model sub = old.getModel();
		NVFrame subFrame = sub.getFrame();

		String name = old.getBaseName();
		Integer index = getCurrent().countMatchesIn(name, name, ElementType.CHIP.toString());
		return new ClockChip(name, index, sub, subFrame);
	}

	public void syncFrame()
	{
		Model current = model.getCurrent();
		frame.setViewOptions(current.getClockSettings());
		frame.setNavigatorDivider(current.getActionPaneSplit());
	}

	/**
	 * Exporting wraps models of this project in a project of their own, which makes itself their
	 * workspace; this hands them back to the project shown here.
	 */
	public void clearEditor()
	{
		for (Iterator i = model.downIterator(); i.hasNext();)
			((Model) i.next()).setWorkspace(model);
	}

	public void clearAll()
	{
		getCanvas().clearContents();
		getCanvas().getDiagram().removeAll();
		model.updateAll();
	}

	public void actionPerformed(ActionEvent e)
	{
		JMenuItem source = (JMenuItem) e.getSource();
		String actionCommand = source.getActionCommand();

		if (source.equals(deleteItem))
		{
			// Only a successful delete rebuilds the list, and the view then returns to the top
			// model.
			if (model.deleteChip(actionCommand))
			{
				try
				{
					rebuildList();
					selectAndRefresh(getModelRoot());
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}
		else if (source.equals(exportItem))
		{
			Model view = model.getChip(actionCommand);
			// The exported project is built around the chosen model and shares this project's undo
			// manager and frame; export errors appear in a dialog.
			Project2 exported = new Project2(view, model.getUndoManager(), model.getFrame());
			try
			{
				frame.exportProject(exported);
			}
			catch (Exception ex)
			{
				JOptionPane.showMessageDialog(getFrame(),
					ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				ex.printStackTrace();
			}
		}
		else if (source.equals(topItem))
		{
			model.setCurrent(findModel(actionCommand));	//reset the top to the selected model
			// The orders put the top model first (DOWN) and last (UP): the list and the saved file
			// follow them.
			model.finishEdit();
			// The switch and rebuild come after finishEdit, so the list reflects the new order.
			switchTo(findModel(actionCommand));
			rebuildList();
		}
		else if (source.equals(renameItem))
		{
			String result = JOptionPane.
				showInputDialog(frame, "Enter new model name", "Rename", JOptionPane.INFORMATION_MESSAGE);
			// Cancel returns null; both that and an empty name leave everything unchanged.
			if (result == null || result.length() == 0)
				return;

			model.setChipName(actionCommand, result);
			rebuildList();
			getFrame().updateTitle();
		}
	}

	final void updateMenu(int index, String name)
	{
		// Every item carries the entry name as its action command, which actionPerformed uses to
		// find the model.
		topItem.setActionCommand(name);
		deleteItem.setActionCommand(name);
		renameItem.setActionCommand(name);
		exportItem.setActionCommand(name);
		topItem.setText("  Set " + name + " as top item");
		deleteItem.setText("  Delete " + name);
		renameItem.setText("  Rename " + name);
		exportItem.setText("  Export " + name);
		// The top item is disabled for index 0, the entry that is already the top model.
		topItem.setEnabled(index != 0);
		exportItem.setEnabled(true);
	}


	public void selectModel(Model model)
	{
		if (model == selected)
			return;
		else
			selectAndRefresh(model);
	}

	public CircuitCanvas getCanvas()
	{
		return frame.getCanvas();
	}

	public NVFrame getFrame()
	{
		return frame;
	}

	public Integer getOriginX()
	{
		return frame.getGridSize();
	}

	public Integer getOriginY()
	{
		return frame.getLabelSize();
	}

	public Integer getDefaultSize()
	{
		return 1000;
	}

	public Integer getGridSize()
	{
		return frame.getArrowSize();
	}

	public Clock.Method getClock()
	{
		return frame.getClock();
	}

	public void restartModel()
	{
		Model current = getCurrent();
		// finishEdit and refresh rebuild from the project, and switchTo then shows the model that
		// was current before.
		getModel().finishEdit();
		refresh();
		switchTo(current);
	}

	public void propertyChange(PropertyChangeEvent e)
	{
		// Only a change of "captured" to CAPTURED locks a model: the shown one, or the root when
		// none is shown.
		if (e.getPropertyName().equals("captured") && e.getNewValue() == NSConsole$CaptureState.CAPTURED)
		{
			if (selected != null)
				selected.setLocked(true);
			else
				getModelRoot().setLocked(true);
		}
	}

	public boolean canSelect(Model model)
	{
		if (model.equals(this.selected))
			return true;

		// Walks the DOWN order: a model met before the shown one gives false, one met after gives
		// true. For example, with order A, B, C and B shown, A gives false and C gives true. A
		// model missing from the order gives true.
		Boolean curFound = false;
		for (Model view : (List<Model>) this.model.getOrder(SortOrder.DOWN))
		{
			if (view.equals(this.selected))
				curFound = true;
			else if (view.equals(model))
				return curFound;
		}

		return true;
	}
}
