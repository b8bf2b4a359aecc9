/*
 * Shows a trace node as a fixed 40 by 40 cell whose colours follow the trace's discrete setting.
 * It keeps connector handles in step with the trace's upstream and downstream links.
 * setPainterRange records the latest value for GraphBorderView to draw and forwards it to a
 * MarkerPanel. beginEdit writes history, non-negative, discrete and time-series options back to
 * the TraceElement. Handles removed by removeHandle wait in an inactive list until
 * disposeInactive, also run by resetView, completes them.
 */
package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nova.visual.Attributes2;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.TraceElement;
import nova.visual.util.ControllerPanel;
import nova.visual.util.ExpressionEditor;
import nova.visual.view.util.Connector;
import nova.visual.view.util.MarkerPanel;

/** Visual element for a history graph node, with a value painter
 * and a set of connector handles.
 */
public class HistoryGraphView extends VisualElement {
	static final Color[] greenColors = { Color.black, new Color(150,255,150) } ;
	static final Color[] magentaColors = { Color.black, new Color(255,150,255) } ;
	static final Color[] defaultColors = {  Color.white, Color.black, Color.RED };
	private static final Color backgroundColor = new Color(220,255,220);
	
	static final int cellWidth = 40;
	static final int cellHeight = 40;
	
    /**
     * This is the cell rectangle inset by one pixel on each side: it starts at (1,1) and is 38 by
     * 38.
     */
    public static Rectangle2D unitRect = new Rectangle2D.Float(1,1,cellWidth-2,cellHeight-2);
 	private Color[] highlightColors = defaultColors;
 	private Color[] greenActiveColors = greenColors;
 	private Color[] magentaActiveColors = magentaColors;

 	@Override
 	public int getDefaultHeight() {
    	return cellHeight;
    }
    
 	@Override
    public int getDefaultWidth() {
    	return cellWidth;
    }
    
 	@Override
    public Color[] getColors() { 
    	// Reads the model's discrete flag on each call, so GraphBorderView's fill follows a change
    	// made in the dialog.
    	return getDoc().isDiscrete()? magentaActiveColors : greenActiveColors; 
    }
    
    // Constructs historyGraphView with no name and id 0
    public HistoryGraphView()
    {
    	this((String) null, 0, null);
    }
    
    // Constructs historyGraphView with underlying TraceElement
    public HistoryGraphView(TraceElement model)
	{
		this(model, false); 
	}
    
    // Constructs historyGraphView with underlying TraceElement
    public HistoryGraphView(TraceElement model, boolean discrete)
	{
		super(model);
		
		// Field initializers, including discrete = false and both handle vectors, run after
		// super(model) returns, so only the assignments made here survive.
		this.discrete = discrete;
		activeHandles = new Vector();
		inactiveHandles = new Vector();
				
		initComponents();
		// The discrete variant uses italic text, a dark gray middle highlight and brighter fills;
		// the panel background still depends on the model's own discrete flag.
		if (discrete)
		{
			editor.setFont(editor.getFont().deriveFont(Font.ITALIC));
			highlightColors = new Color[] { defaultColors[0], darkGrayColor, defaultColors[2] };
			greenActiveColors = new Color[] { greenColors[0], greenColors[1].brighter() };
			magentaActiveColors = new Color[] { magentaColors[0], magentaColors[1].brighter() };
			panel.setBackground(getDoc().isDiscrete()? magentaActiveColors[1] : greenActiveColors[1]);
			setToolTip(getDoc().getSource().toString());
			panel.repaint();
		}
		initPainter();
	}
    
    
    public HistoryGraphView(String symName, Integer id, NVFrame nova)
    {
    	super(symName, id);
    	setModel(new TraceElement(this, nova));
    	initComponents();
    	initPainter();
    }
    
    // Construct this view from the stored visual only attributes
    public HistoryGraphView(Integer id, String name, int dim, int x, int y, int width, int height,
    		Attributes2 prop, NVFrame desk) {
    	// The id goes to the new TraceElement rather than to the superclass, which receives the
    	// name and dim.
    	super(name,dim);
    	setModel(new TraceElement(this, id, desk));
		getDoc().loadProperties(prop);		    // Load any properties attached to the graph
		setupBounds(x,y,width,height);
    	initPainter();
    }
    
    
    
	protected Vector activeHandles = new Vector();
	protected Vector inactiveHandles = new Vector();

    
    @Override
    protected void initComponents()
    {
    	super.initComponents();
    }


    public HistoryGraphView duplicate(DocElement model)
    {
    	HistoryGraphView v = new HistoryGraphView((TraceElement)model, discrete);
	 	v.copyStateFrom(this);
	 	return v;
    }
    
    
    public TraceElement getDoc()
    {
    	return (TraceElement)super.getDocument();
    }
    
    
    /**
     * This single flag is set from the constructor's discrete argument or by setSelected3 and is
     * reported by isSelected2, which GraphBorderView uses to choose the dashed outline.
     */
    private boolean discrete = false;
    
    @Override
    public void setSelected3(boolean flag) {
    	discrete = flag;
    }
    
    @Override
    public boolean isSelected2() {
    	return discrete;
    }

    @Override
    protected Color[] getExtraColors() { return highlightColors; }  
    
     
    @Override
    public void beginEdit() {
    
    	endEdit();
    	
    	JTextField history = new JTextField(6);
    	int ia;
    	// ia keeps the original history length, so the history is only rewritten if the user
    	// changes it.
    	history.setText(Integer.toString(ia = getDoc().getHistory()));
    	JPanel panel = new JPanel();
    	panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    	
        // Build up checkbox for non-negative
    	JCheckBox nonneg = new JCheckBox("Non-Negative");
    	nonneg.setSelected(getDoc().isNoNeg());
    	
    	// This local checkbox hides the discrete field for the rest of the method.
    	JCheckBox discrete = new JCheckBox("Discrete");
    	discrete.setSelected(getDoc().isDiscrete());
    	
    	JPanel history1 = new JPanel();
    	history1.add(new JLabel("History"));
    	history1.add(history);
    	history1.add(Box.createHorizontalStrut(20));
        JComboBox modebox = new JComboBox(new String[] { "Compressed", "Time Series" });
        // Index 1 (Time Series) corresponds to travel mode, and index 0 to Compressed.
        modebox.setSelectedIndex(getDoc().isTravel()?1:0);
    	history1.add(new JLabel("Interactive Graph"));
    	history1.add(modebox);
    	JPanel hpanel = new JPanel();
    	hpanel.add(history1);
    	panel.add(hpanel);
    	Box hbox = Box.createHorizontalBox();
    	JPanel npanel = new JPanel();
    	npanel.add(nonneg);
    	npanel.add(discrete);
    	panel.add(npanel);
    	panel.add(hbox);
    	
    	ExpressionEditor editor = new ExpressionEditor(getDoc());
    	boolean result = editor.showEditor(panel, "INITIAL "+getDoc().getName()+" =", null);
   	
    	// The options are applied only when showEditor returns true; either way, the view is
    	// deactivated and repainted afterwards.
    	if (result)
    	{   try {
	    			// These flags and the travel mode are applied before the history is parsed, so
	    			// a bad history entry still keeps these changes.
	    			setNonNegative(nonneg.isSelected());
	    			setDiscreteMode(discrete.isSelected());
	    			// Check for travel modality
	    			getDoc().setTravel(modebox.getSelectedIndex()==1);
	    		    int i;
	 				// Text such as "abc" throws NumberFormatException, and a value such as -3
	 				// throws here; both end in the Bad Number message with the history unchanged.
	 				if ((i=Integer.parseInt(history.getText())) != ia) {
		 						if (i < 0) throw new Exception("Inputs/Outputs/History must be >= 0");
		 						setHistory(i);
	    						}
    			} catch (Exception e) {
					JOptionPane.showMessageDialog(this.panel, "Bad Number: "+e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
    			}
    	}
      setActive(false);
      this.panel.repaint();
    }
  
    
	/**
	 * This stays null until initPainter runs, which every constructor does last; the painter
	 * methods below do nothing while it is null.
	 */
	private MarkerPanel painter;
	/** The latest value, drawn while Show Values is checked */
	Object value;

    private void initPainter()
    {
    	painter = new MarkerPanel(this, backgroundColor, cellWidth, cellHeight);
    }
    
    public void setPainterActive(boolean flag)
    {
    	if (painter != null)
    		painter.attach(flag);
    }
    
    public void resetPainter()
    {
    	if (painter != null)
    		painter.detach();
    }
    
    @Override
    public void repaintView()
    {
    	if (painter != null)
    		painter.clear();
    }
        
    
    public void setPainterRange(Double t, Double val)
    {
    	value = val;
    	if (painter != null)
    	     painter.addValue(t, val);
    }
	
    public void setNonNegative(boolean nonneg) {
    	getDoc().setNoNeg(nonneg);
    }
    
    public void setDiscreteMode(boolean discrete) {
    	getDoc().setDiscrete(discrete);
    }
    
	public void setHistory(int history) {
		getDoc().setHistory(history);
	}
	
	public GraphBorderView createBorder() {
		return new GraphBorderView(this);
	}
	
	public void addHandle(Connector handle) {
		// A reversed handle links the connected model upstream of this trace, and any other handle
		// links it downstream, both at index 0.
		activeHandles.add(handle);
		if (handle.isReversed()) {
			getDoc().addUpstream(handle.getView().getModel(), 0);
		} else {
			getDoc().addDownstream(handle.getView().getModel(), 0);
		}
	}
	
	public void removeHandle(Connector handle) {
	   // The handle moves to the inactive list and its link is removed; disposeInactive completes
	   // it later.
	   activeHandles.remove(handle);
	   inactiveHandles.add(handle);
	   if (handle.isReversed()) {
			getDoc().removeUpstream(handle.getView().getModel(), 0);
		} else {
			getDoc().removeDownstream(handle.getView().getModel(), 0);
		}
	}
	
	public void disposeInactive() {
		// Iterates a copy, so changes to inactiveHandles during complete(), such as through
		// removeInactive, cannot disturb the enumeration; clear() then drops every inactive
		// handle.
		Vector v = new Vector();
		v.addAll(inactiveHandles);
		
		for (Enumeration e = v.elements(); e.hasMoreElements();) {
			Connector h = (Connector)e.nextElement();
			h.complete();
		}
		inactiveHandles.clear();
	}
	
	@Override public void resetView() { disposeInactive(); }
	
	public Iterator handleIterator() {
		return activeHandles.iterator();
	}
	
	
	public void removeInactive(Connector h) {
		inactiveHandles.remove(h);
	}
	
	@Override
	public PathIterator getOutline() {
		return new Rectangle2D.Float(getWidth(), getHeight(), cellWidth, cellHeight).getPathIterator(null);
	}
	
	@Override public DocElement getDocument() { return getDoc(); }
	@Override public VisualElement createFor(DocElement m) { return duplicate(m); }
	@Override public ControllerPanel getToolbar() { return createBorder(); }
    
}
