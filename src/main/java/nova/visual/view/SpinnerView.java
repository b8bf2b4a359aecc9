package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.Nova;
import nova.visual.Attributes2;
import nova.visual.EditMode;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.NumericRange;
import nova.visual.doc.SpinnerElement;
import nova.visual.doc.StubNode;
import nova.visual.view.util.UndoableTextArea;

/**
 * GUI visual that implements a numeric spinner control with a mantissa
 * spinner and, for bases other than 1, an exponent spinner.
 */
public class SpinnerView extends NodeView implements Cloneable, ChangeListener {
	static final Color[] colors = { Color.black, new Color(238,238,238) } ;
	static final Color[] highlightColors = { Color.white, Color.black };
	static final Color[] borderColors = { Color.black, new Color(238,238,238) };
	static final ImageIcon spinnerIcon = new ImageIcon(DataTablePanel.class.getResource("util/resources/spinner.gif"));
	static final ImageIcon pushpinIcon = new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pushpin.png"));
	static final ImageIcon pushedPinIcon = new ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pinpushed.png"));
	/**
	 * Index 0 is the width with base 1 (mantissa spinner only), index 1 with an exponent spinner;
	 * getDefaultWidth always reports index 0.
	 */
	static final int[] widths = { 110,250 } ;
	static final int defaultHeight = 50;
	static final int padding = 8 ;

    private SpinnerNumberModel mantissaModel;
	private SpinnerNumberModel exponentModel;
    private JSpinner mantissaSpinner;
	private JSpinner exponentSpinner;
	/**
	 * Set while setRanges reshapes the models, so that stateChanged ignores those value changes
	 * and nothing is simulated.
	 */
	private boolean updating = false;

	private JPanel panel3;
	private JLabel upperLabel = new JLabel(" ");
	private JLabel lowerLabel = new JLabel(" ");
	private int width;


	/** Constructs a SpinnerView
	 */
	public SpinnerView() {
		this((String) null, 0, null);
	}
	
	/** Constructs an SpinnerView for the given SpinnerElement.
	 * 
	 * @param doc  the model element for the view (should be an instance of SpinnerElement)
	 */
	public SpinnerView(SpinnerElement doc) {
		super(doc);
        initComponents();
		buildControls();
	}
	
	/** Constructs a SpinnerView with a new SpinnerElement.
	 *  
	 * @param name the name of the view
	 * @param id the id of the view
	 * @param desk the Nova desktop
	 */
	public SpinnerView(String name, Integer id, NVFrame desk) {
		super(name,id);
		setModel(new SpinnerElement(this, desk));
		initComponents();
		buildControls();
	}

	/** Constructs a SpinnerView  with the given parameters in the diagram.
	 * 
	 * @param id the id of the view in the document
	 * @param name the name of the view
	 * @param dim the dimension of the view
	 * @param x the x position of the view
	 * @param y the y position of the view
	 * @param width the width of the view
	 * @param height the height of the view
	 * @param prop the property dictionary of the document
	 * @param desk the Nova desktop
	 */
	public SpinnerView(Integer id, String name, int dim, int x, int y, int width, int height, Attributes2 prop, NVFrame desk) {
		super(name, dim, x, y, width, height);
		setModel(new SpinnerElement(this, desk));
		setupBounds(x, y, width, height);
		getDoc().setId(id);
		getDoc().setBaseName(name);
		getDoc().loadProperties(prop);
		// Without "value" or "evalue" properties, both spinners fall back to 50.0; the exponent
		// value is then limited by the exponent range that buildControls applies.
		Double mantissa = (Double)DocElement.getPropertyOr(prop, "value", new Double(50.0)); //50.0
		Double exponent = (Double)DocElement.getPropertyOr(prop, "evalue", new Double(50.0)); //50.0
		// Must follow loadProperties, since buildControls reads base and ranges from the doc, and
		// must precede setMantissa/setExponent, which need the spinners it creates.
		buildControls();
		setMantissa(mantissa);
		setExponent(exponent);
		// Without stored alt coordinates, the alt position equals the main position.
		setPosition2((Integer)DocElement.getPropertyOr(prop, "altX", x), (Integer)DocElement.getPropertyOr(prop, "altY", y));
	}

	
	/**
	 * GUI initialization method
	 */
	@Override
	protected void initComponents() {
	    super.initComponents();        //Initialize variables that are common to all graph nodes
	    active = false;
	    panel.setSize(30,30);
		}

	@Override
	public ImageIcon getIcon() {
		return spinnerIcon;
	}
	
	/**
	 * Rebuilds every control from the doc; it runs again from beginEdit whenever the base changes.
	 */
	protected void buildControls() {
		panel2.removeAll();

		double exponent = getDoc().getExponent();
		// The doc's getExponent holds the base (1, 2, e or 10); base 1 means a plain number with
		// no exponent spinner.
		boolean decoregion = exponent != 1.0; // power region if not this
		
		int c = decoregion?1:0;
	    width = widths[c];

		// Starting bounds only; setRanges below replaces minimum, maximum, step and value from the
		// doc.
		mantissaModel = new SpinnerNumberModel(50.0, 0.0, 100.0, 0.01); 
		mantissaSpinner = new JSpinner(mantissaModel);
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(mantissaSpinner);
		DecimalFormat format = editor.getFormat();
		// Decimal separator follows Nova.locale rather than the platform default.
		format.setDecimalFormatSymbols(new DecimalFormatSymbols( Nova.locale ) );
		mantissaSpinner.setEditor(editor);
		
		exponentModel = new SpinnerNumberModel(0.0, -10.0, 10.0, 0.01); 
		exponentSpinner = new JSpinner(exponentModel);
		editor = new JSpinner.NumberEditor(exponentSpinner);
		format = editor.getFormat();
		format.setDecimalFormatSymbols(new DecimalFormatSymbols( Nova.locale ) );
		exponentSpinner.setEditor(editor);

		// Runs before the listeners are attached, so setting the initial values never reaches
		// setValueAndSimulate.
		setRanges(getDoc().getValueRange(), getDoc().getExponentRange(), getDoc().getUpKey(), getDoc().getDownKey());
        // this will update the text box to reflect the mantissa range start value
		// Also calls update tooltip
		setMantissa(getMantissa());  
		mantissaSpinner.addChangeListener(this);
		exponentSpinner.addChangeListener(this);

		upperLabel.setFont(SliderView.labelFont);
		lowerLabel.setFont(SliderView.labelFont);

		Box labelBox = Box.createVerticalBox();
		labelBox.setBorder(BorderFactory.createEmptyBorder(2,2,0,0));
		labelBox.add(upperLabel);
		labelBox.add(lowerLabel);

		panel3 = new JPanel();
		if (mouseHandler == null) {
			mouseHandler = new ElementMouseListener(this);
		}
		panel3.addMouseListener(mouseHandler);
		panel3.addMouseMotionListener(mouseHandler);
		panel3.setLayout(new BorderLayout());

		// Height is the spinner's preferred height plus 5 pixels of empty border above and below.
		panel3.setPreferredSize(new Dimension(width - 5, mantissaSpinner.getPreferredSize().height + 2*5));
		panel3.setMaximumSize(new Dimension(width - 5, mantissaSpinner.getPreferredSize().height + 2*5));
	    panel3.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
	    
	    if (c == 0) {
	    	panel3.add(mantissaSpinner, BorderLayout.CENTER);
	    	panel3.add(labelBox, BorderLayout.EAST);
	    } else {
	    	Box b = Box.createHorizontalBox();
	    	b.add(mantissaSpinner);
	    	b.add(labelBox);
	    	b.add(Box.createHorizontalStrut(3));
	    	String label;
	    	// Exact comparison works because ExponentPanel stores Math.E itself as a base.
	    	if (exponent == Math.E) {
	    	    label = "x e ^";
	    	} else { 
	    		// Other bases print without decimals, e.g. 10.0 gives "x 10 ^".
	    		label = String.format("x %1.0f ^", exponent);
	    	}
	    	b.add(new JLabel(label));
	    	b.add(exponentSpinner);
	        panel3.add(b, BorderLayout.CENTER); 
	    }

		this.setLayout(new BorderLayout());
		this.setBorder2(BorderFactory.createCompoundBorder(BorderFactory.createRaisedBevelBorder(), BorderFactory.createEmptyBorder(5,5,5,5)));
		addComponent(panel3,  BorderLayout.CENTER);
		this.setBackground(colors[1]);
		this.setBackground2(borderColors[1]);
		this.setSizeXY(30, 30);				
		setSize2(width, defaultHeight);
		updateTooltip();
		revalidate();
	}


	public SpinnerView duplicate(DocElement m) {
		SpinnerView v = new SpinnerView((SpinnerElement)m);
		v.copyStateFrom(this);
		return v;
	}

	
	// Get double value of the mantissa
	public Double getMantissa() {
        Double value = (Double) mantissaSpinner.getValue();
        return value;
	}
	
	// Get double value of the exponent
	public Double getExponent() {
        Double value = (Double) exponentSpinner.getValue();
        return value;
	}
	
	
	/**
	 * Once listeners are attached, a changed value makes setValue fire stateChanged, which calls
	 * setValueAndSimulate before the doc is updated below.
	 */
	public void setMantissa(double value) {
		mantissaSpinner.setValue(value);
		getDoc().setValue(value);
		updateTooltip();
	}

	
	private void setExponent(double value) {
		exponentSpinner.setValue(value);
		getDoc().setExponentValue(value);
		updateTooltip();
	}


	// Text to show when mouse is hovering over this node.
	public void updateTooltip() { 


		double exponent = getDoc().getExponent();
		boolean decoregion = exponent != 1.0; // power region if not this
			
		if (!decoregion) {
	       panel.setToolTipText( String.format( "%f", getMantissa() ));
	       
		} else {
			String base;
			// Any base other than 2 or 10 is labelled "e". Example: mantissa 3.5, base 10,
			// exponent 2 gives "3.50000 x 10^2.000".
			if (exponent == 2.0) base = "2";
			else if (exponent == 10.0) base = "10";
			else base = "e";

			panel.setToolTipText( String.format( "%.5f x %s^%.3f", getMantissa(), base, getExponent() ));	}
		
	}

	
	/**
	 * Set selection status for the view.
	 */
	@Override
	public void setSelected2(boolean selected) {

		super.setSelected2(selected);
		
		// Index 0 (black) marks the selected state, index 1 the normal one.
		panel3.setBackground((borderColors[selected?0:1]));
		this.setBackground2(borderColors[selected?0:1]);
	}


	
	/**
	 * Set range for mantissa and exponent
	 */
	public void setRanges(NumericRange mantissaRange, NumericRange exponentRange, Integer upkey, Integer downkey) {
		// Guards stateChanged until both models hold their new bounds and values.
		updating = true;
		mantissaModel.setMinimum(mantissaRange.min);
		mantissaModel.setMaximum(mantissaRange.max);
		// Step is one unit of the last decimal place, e.g. 2 decimals give 0.01 and 0 decimals
		// give 1.
		mantissaModel.setStepSize(Math.pow(10, -mantissaRange.decimals));
		mantissaSpinner.setValue(mantissaRange.value);
		
		exponentModel.setMinimum(exponentRange.min);
		exponentModel.setMaximum(exponentRange.max);
		exponentModel.setStepSize(Math.pow(10, -exponentRange.decimals));
		exponentSpinner.setValue(exponentRange.value);
		updating = false;
		
		setLabels(upkey, downkey);
		// call setMantissa to set validate on the range and update the text box
		setMantissa(getMantissa());
		// update tool tip (setValue above will also do this.
		updateTooltip();
	}


	public double getMantissaMin() {
		return getDoc().getMin();
	}

	
	public double getMantissaMax() {
		return getDoc().getMax();
	}

	
	public void setMantissaDecimals(int n) { 
		getDoc().setDecimals(n);
	};
	
	
	public int getMantissaDecimals() {
		return getDoc().getDecimals();
	}


	public double getExponentMin()
	{
		return getDoc().getExponentMin();
	}

	
	public double getExponentMax()
	{
		return getDoc().getExponentMax();
	};


	public void setExponentDecimals(int n) { 
		getDoc().setExponentDecimals(n);
	};
	
	
	public int getExponentDecimals() {
		return getDoc().getExponentDecimals();
	}

	
	public void setExponentStep(double step) { 
		getDoc().setExponent(step);
		
	};
	
	
	// When spinner values are changed we need to force the model to
	// change the mantissa and exponent value, and simulate if running
	// in the case changes are made in the interface
	@Override
	public void stateChanged(ChangeEvent event) {
		if (updating) return;
		if (event.getSource().equals(mantissaSpinner))
		{
		    double value = getMantissa();
		    getDoc().setValueAndSimulate(value);
		}
		else if (event.getSource().equals(exponentSpinner))
		{
			double value = getExponent();
			getDoc().setExponentValueAndSimulate(value);
		}

		updateTooltip();
	}


	/** Shows the dialog for editing the spinner parameters.
	 */
	public void beginEdit()  {

	    NVFrame desk = getFrame();
	   
		// The edit mode returns to NORMAL before the modal dialog opens.
		desk.setInteractionMode(EditMode.NORMAL);
		UndoableTextArea commentField = new UndoableTextArea();
		commentField.setLineWrap(true);
		commentField.setWrapStyleWord(true);
		
		JScrollPane scrollPane = new JScrollPane(commentField);
		scrollPane.setPreferredSize(new Dimension(10, 80));
		String message = getDoc().getComment();
		commentField.setText(message==null?"":message);

	    JPanel commentPanel = new JPanel();
		commentPanel.setLayout(new BorderLayout());
		commentPanel.add(scrollPane, BorderLayout.CENTER);
		commentPanel.add(new JLabel("Comment"), BorderLayout.NORTH);
		
		// Build up the pushpin Panel
		JToggleButton pinButton = new JToggleButton(pushpinIcon);
		pinButton.setSelectedIcon(pushedPinIcon);
		pinButton.setSelected(getLocked());
		
		JPanel pinPanel = new JPanel();
		pinPanel.setBorder(BorderFactory.createEmptyBorder(0,10,0,0));
		pinPanel.setLayout(new BorderLayout());
		pinPanel.add(Box.createVerticalStrut(35), BorderLayout.CENTER);
		pinPanel.add(pinButton, BorderLayout.NORTH);
		
		JTextField downText = new JTextField(3);
		JTextField upText = new JTextField(3);
		
		Integer downKey = getDoc().getDownKey();

		// Keys are stored as character codes; an unset key shows an empty field.
		if (downKey != null)
		{
			char showkey = (char)downKey.intValue();
			char[] chars = { showkey };
			downText.setText(new String(chars));
		} else
		     downText.setText("");
		
		Integer upKey = getDoc().getUpKey();
		
		if (upKey != null)
		{
			char showkey = (char)upKey.intValue();
			char[] chars = { showkey };
			upText.setText(new String(chars));
		} else
		     upText.setText("");
		
		JPanel keyPanel = new JPanel();
		keyPanel.add(new JLabel("Down Key:"));
        keyPanel.add(downText);
        keyPanel.add(new JLabel("Up Key:"));
        keyPanel.add(upText);

		RangePanel mantissaPanel = new RangePanel("Mantissa", getDoc().getValueRange());
		RangePanel exponentPanel = new RangePanel("Exponent", getDoc().getExponentRange());
		double exponent = getDoc().getExponent();
		// The exponent range can only be edited for bases other than 1.
		exponentPanel.setEnabled(exponent != 1.0);
		ExponentPanel basePanel = new ExponentPanel(this, getDoc(),
				new ExponentRadioListener(this, exponentPanel));
		
		JPanel dialogPanel = new JPanel();
        dialogPanel.setLayout(new BorderLayout());
		Box vbox = Box.createVerticalBox();
		vbox.add(mantissaPanel);
		vbox.add(keyPanel);
		vbox.add(basePanel);
		vbox.add(exponentPanel);
		vbox.add(commentPanel);
		dialogPanel.add(vbox, BorderLayout.CENTER);
		dialogPanel.add(pinPanel, BorderLayout.EAST);

		// Only OK applies the edits; Cancel or closing the dialog discards them.
		if (JOptionPane.showConfirmDialog(panel, dialogPanel, "Set Spinner Parameters", 
					JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) 
					return;
		String downs = downText.getText();
		String ups = upText.getText();
	
		Integer newDown = null;
		Integer newUp = null;
		// Only the first character of each field is used, and an empty field clears that key to
		// null.
		if (!downs.isEmpty())
				newDown = new Integer(downs.charAt(0));

		if (!ups.isEmpty())
			newUp = new Integer(ups.charAt(0));
		getDoc().setDownKey(newDown);
		getDoc().setUpKey(newUp);

		// applyBase runs between the two range panels; the order matches the dialog.
		mantissaPanel.apply();
		basePanel.applyBase();
		exponentPanel.apply();
		setLocked(pinButton.isSelected());
		getDoc().setComment(commentField.getText().trim());
		// Compared with the base read before the dialog; changing it switches between one and two
		// spinners and a different width, so the controls are rebuilt.
		if (getDoc().getExponent() != exponent)
		    buildControls();
	}
	
	
	public SpinnerElement getDoc() {
		return (SpinnerElement)super.getModel();
	}

	@Override
	public int getDefaultWidth()
	{
		return widths[0];
	}
	
	@Override
	public int getDefaultHeight()
	{
		return defaultHeight;
	}
  
	 @Override public Color[] getColors()
	 {
	 	return colors;
	 }

	 
	 public void setLabels(Integer upKey, Integer downKey) {
		 // Both keys must be set to show either label; if one is missing, both labels are blank.
		 if (upKey == null || downKey == null)
		 {
			 char[] chars = { ' ' };
			 upperLabel.setText(new String(chars));
			 lowerLabel.setText(new String(chars));
		 }
		 else
		 {
	         char[] chars = { (char)(int)upKey } ;
		     upperLabel.setText(new String(chars));
		     char[] chars2 = { (char)(int)downKey } ;
		     lowerLabel.setText(new String(chars2));
		 }
	 }


	@Override public StubNode getModel() { return getDoc(); }
	@Override public DocElement getDocument() { return getDoc(); }
	@Override public VisualElement createFor(DocElement m) { return duplicate(m); }
	
}
