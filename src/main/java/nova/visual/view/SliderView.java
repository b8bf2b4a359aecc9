/*
 * Shows a numeric value of a SliderElement through a JSlider and a JSpinner that are kept in step.
 * The slider works on integer positions from 0 to span times scale, where scale is 10 to the
 * number of decimal places, so a value maps to position (value - min) * scale. setRange rebuilds
 * the slider bounds, tick labels and spinner bounds from min, max and decimals, and setSliderValue
 * pushes one value to both controls and the document. User edits reach stateChanged, which hands
 * the value to the document for simulation and copies it to the other control later through
 * SliderValueTask or SpinnerValueTask. beginEdit opens a dialog whose SliderParamsPanel writes new
 * bounds into the document.
 */
package nova.visual.view;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nova.Nova;
import nova.visual.Attributes2;
import nova.visual.EditMode;
import nova.visual.NVFrame;
import nova.visual.doc.DocElement;
import nova.visual.doc.SliderElement;
import nova.visual.doc.StubNode;
import nova.visual.view.util.UndoableTextArea;

/**
 * A node view with a slider and a spinner for editing a numeric value
 * kept in its {@code SliderElement}.
 * 
 * @see SliderElement
*/
 @SuppressWarnings("serial")
public class SliderView extends NodeView implements Cloneable, ChangeListener  {
    /**
     * Index 0 is the active look and index 1 the inactive one; setActive picks fillColors with
     * active ? 0 : 1.
     */
    static final Color [] colors = new Color [] { Color.black, Color.lightGray };
    static final Color [] foregroundColors = new Color [] { Color.white, Color.black };
    static final Color [] fillColors = new Color [] { Color.black, new Color(238,238,238) };
    /**
     * The icons are loaded relative to the DataTablePanel class, so these resource paths resolve
     * against that class's package.
     */
    static final ImageIcon sliderIcon = new  ImageIcon(DataTablePanel.class.getResource("util/resources/slider.gif"));
    static final ImageIcon pushpinIcon = new  ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pushpin.png"));
    static final ImageIcon pushedPinIcon = new  ImageIcon(DataTablePanel.class.getResource("util/resources/purple-pinpushed.png"));
    static final Font labelFont = new Font("Courier", Font.PLAIN, 9);
        
    /**
     * Size passed to setEditorSize in buildUi and reported by getDefaultWidth and
     * getDefaultHeight.
     */
    final static int defaultWidth = 140;
    final static int defaultHeight = 110;
    final static int spinnerMargin = 8;
    
    /**
     * The labels shown at the slider ticks.
     */
    private Hashtable labelTable;
    /**
     * setRange replaces its bounds and step size, so the 0 to 100 range set in buildUi never
     * reaches the user.
     */
    private SpinnerNumberModel spinnerModel;

    private JSpinner spinner;
    private JSlider slider;
    
    // set while the slider or the spinner is updated programmatically
    boolean suppressSliderEvents = false;
    /**
     * While a flag is true, stateChanged ignores events from that control. The flags are
     * package-visible so the two value tasks can set them.
     */
    boolean suppressSpinnerEvents = false;

    /**
     * The range of values between min and max
     */
    private double span = 100d;
    
    /**
     * The number of slider values between integral values
     */
    private double scale = 100d;

    /**
     * Labels showing the down and up key characters
     */
    private JLabel hiLabel = new JLabel(" "), loLabel = new JLabel(" ");

    /**
     * buildUi creates this panel anew on each call, and setActive recolours it.
     */
    private JPanel sliderPanel;
    
    /**
     * Delegates with a null name, id 0 and no frame.
     */
    public SliderView() {
        this((String) null, 0, null);
    }
    
    @SuppressWarnings("unchecked")
    public SliderView(String name, Integer id, NVFrame frame){
        // A fresh SliderElement is made for this view. initComponents runs before buildUi.
        super(name, id);
        
        setModel(new SliderElement(this, frame));
        initComponents();
        buildUi();
    }
    
    /**
     * Wraps an existing document; duplicate and createFor use this constructor.
     */
    public SliderView(SliderElement doc){
        super(doc);
        initComponents();
        buildUi();
    }
     
    /**
     * Creates a slider view from stored attributes.
     */
    @SuppressWarnings("unchecked")
    public SliderView(Integer itemId, String name, Integer id,
                      int xColumn, int yRow, int widthInColumns, int heightInRows,
                      Attributes2 attributes,
                      NVFrame frame) {
            // Order matters: the properties are loaded before setSpan and buildUi so the controls
            // take the stored min and max. The value is set only after buildUi has created the
            // slider and spinner.
            super(name, id, xColumn, yRow, widthInColumns, heightInRows);
            setModel(new SliderElement(this, frame));
            setupBounds(xColumn, yRow, widthInColumns, heightInRows);
            getDoc().setId(itemId);
            getDoc().setBaseName(name);
            getDoc().loadProperties(attributes);
            setSpan(getMax() - getMin());
            buildUi();
            // A missing value defaults to 50. setSliderValue stores it in the document as given,
            // without clamping it into the range.
            double dval = (Double) DocElement.getPropertyOr(attributes, "value", 50d);
            setSliderValue(dval);
            // The alternate position falls back to the grid column and row when no altX or altY
            // attribute is stored.
            int altX = (Integer) DocElement.getPropertyOr(attributes, "altX", xColumn);
            int altY = (Integer) DocElement.getPropertyOr(attributes, "altY", yRow);

            setPosition2(altX, altY);
    }
    
    protected void initComponents() {
        super.initComponents();
        // Turns handlesEnabled off after the base class setup.
        handlesEnabled = false;
    }

    public ImageIcon getIcon(){
        return sliderIcon;
    }
    
    @SuppressWarnings("unchecked")
    protected void buildUi(){
        panel2.removeAll();
        panel.setSize(30, 30);
        slider = new JSlider(0, (int) (getSpan() * getScale2()));
        labelTable  = new Hashtable();
        double min  = getMin();
        double max  = getMax();
        int decimalPlaces = getDecimalPlaces();

        spinnerModel = new SpinnerNumberModel(50d, 0d, 100d, 0.01d);
        spinner = new JSpinner(spinnerModel);
        JSpinner.NumberEditor numberEditor =
                new JSpinner.NumberEditor(spinner);
        numberEditor.getFormat().setDecimalFormatSymbols(
                new DecimalFormatSymbols(Nova.locale));
        spinner.setEditor(numberEditor);
        // The view listens to both controls; stateChanged tells them apart by event source.
        spinner.addChangeListener(this);

        setRange(min, max, decimalPlaces);
        setSliderValue(getSliderValue2());
        slider.setPaintTicks(true);
        slider.setPaintLabels(true);
        slider.addChangeListener(this);
        slider.setBorder(BorderFactory.createEtchedBorder());
        sliderPanel = new JPanel();
        sliderPanel.setLayout(new BorderLayout());
        
        // The mouse handler is created and attached only when none exists yet, so repeated buildUi
        // calls add no further listeners.
        if(mouseHandler == null) {
            mouseHandler = new ElementMouseListener(this);
            sliderPanel.addMouseListener(mouseHandler);
            sliderPanel.addMouseMotionListener(mouseHandler);            
        }
        sliderPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        sliderPanel.add(slider, BorderLayout.CENTER);

        JPanel spinnerPanel = new JPanel();
        spinnerPanel.setBackground(null);
        spinnerPanel.setLayout(new BorderLayout());
        spinnerPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        spinnerPanel.add(spinner, BorderLayout.CENTER);
        
        loLabel.setFont(labelFont);
        hiLabel.setFont(labelFont);

        Box labelBox = Box.createVerticalBox();
        labelBox.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 0));
        labelBox.add(loLabel);
        labelBox.add(hiLabel);
        // The key labels sit right of the spinner; setLabels fills them.
        spinnerPanel.add(labelBox, BorderLayout.EAST);

        sliderPanel.add(spinnerPanel, BorderLayout.SOUTH);
        this.setLayout(new BorderLayout());

        this.setBorder2(BorderFactory.createCompoundBorder(
                          BorderFactory.createRaisedBevelBorder(),
                          BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        this.addComponent(sliderPanel, BorderLayout.CENTER);
        setBackground2(colors[1]);
        setBackground(colors[1]);
        setBackground2(fillColors[1]);
        setEditorSize(new Dimension(defaultWidth, defaultHeight)) ;
        setSizeXY(30, 30);
        showToolTip(getSliderValue2());
        revalidate();
    }
    
    public SliderView duplicate(DocElement model){
            // The copy gets its own new controls; copyStateFrom brings over this view's state.
            SliderView view = new SliderView((SliderElement) model);
            view.copyStateFrom(this);
            return view;
    }
    
    public void setSliderValue(double value){
        // Both flags are raised so these programmatic changes never reach stateChanged and
        // setValueAndSimulate. The document gets the value through plain setValue instead.
        suppressSliderEvents = true;
        suppressSpinnerEvents = true;
        setSliderPosition(value);
        setSpinnerValue(value);
        getDoc().setValue(value);
	refreshDisplay();
        suppressSliderEvents = false;
        suppressSpinnerEvents = false;
    }

    public void refreshDisplay(){
        showToolTip(getSliderValue2());
    }
    
    public void showToolTip(double value){
        // The tooltip shows the raw double, for example 3.46, not the spinner's formatted text.
        panel.setToolTipText(Double.toString(value));
    }
    
    @Override
    public void setActive(boolean active){
        super.setActive(active);
        sliderPanel.setBackground(fillColors[active ? 0 : 1]);
        setBackground2(fillColors[active ? 0 : 1]);
    }

    public void setRange(double min, double max, int decimals){
        // The old value is read first, because setMin and setScale2 change how slider positions
        // map to values.
        double value = getDoc().getValue();
        setMin(min);
        setSpan(max - min);
        setDecimalPlaces(decimals);
        // Example: 2 decimals give a scale of 100, so each unit spans 100 slider positions.
        setScale2(Math.pow(10, decimals));

        labelTable.clear();
        Double incValue;
        
        // A range of width 1 with 0 decimals gets labels at positions 0 and 1. Every other range
        // gets three labels, at 0, half and full width. For example, min 0, max 10 and 1 decimal
        // give positions 0, 50 and 100, labelled 0.0, 5.0 and 10.0.
        if(decimals == 0 && getSpan() == 1.0)
            incValue = 1.0;
        else
            incValue = getSpan() * getScale2() / 2.0;
        
        int numLabels = (decimals == 0 && getSpan() == 1.0) ? 1 : 2;

        for (int n = 0; n <= numLabels; ++n) {
            int pos = (int) Math.round(incValue * n);
            JLabel label =
                new JLabel(String.format(Nova.locale,
                                        "%1." + decimals +"f",
                                        min + pos / getScale2()));

            label.setFont(labelFont);
            labelTable.put(pos, label);
        }

        // Raised so the bound changes, which may move the knob, don't trigger stateChanged.
        suppressSliderEvents = true;
        slider.setMinimum(0);
        slider.setMaximum((int) Math.round(getSpan() * getScale2()));
        slider.setMajorTickSpacing(incValue.intValue());
        slider.setLabelTable(labelTable);
        suppressSliderEvents = false;
        
        suppressSpinnerEvents = true;
        spinnerModel.setMinimum(min);
        spinnerModel.setMaximum(max);
        // The step is one unit in the last decimal place, for example 0.01 for 2 decimals.
        spinnerModel.setStepSize(Math.pow(10d, (double)(-decimals)));
        suppressSpinnerEvents = false;
        // Keeps the value from before the range change, clamped into the new bounds.
        setSliderValue(Math.min(Math.max(value, min), max));
        refreshDisplay();
    }
    
    public double getSpan(){
        return span;
    }
    
    private void setSpan(double span){
        this.span = span;
    }
    
    private double getScale2(){
        return scale;
    }

    private void setScale2(double scale) {
        this.scale = scale;
    }

    public double getMin(){
        return getDoc().getMin();
    }
    
    private void setMin(double min){
        getDoc().setMin(min);
    }
    
    public double getMax(){
        return getDoc().getMax();
    }

    public void setDecimalPlaces(int decimals){
        getDoc().setDecimals(decimals);
    }
    
    public int getDecimalPlaces(){
        return getDoc().getDecimals();
    }
    
    /**
     * The common state change handler. A change of the slider or the
     * spinner is later copied to the other control, and the new value
     * is passed to the document.
     */
    public void stateChanged(ChangeEvent ev){
        // The document's value is the fallback when the source is neither control.
        double value = getDoc().getValue();
        
        if (ev.getSource().equals(slider)) {
            if(suppressSliderEvents)
                return;

            value = getSliderValue2();
            // update the spinner later
            SwingUtilities.invokeLater(new SliderValueTask(this, value));
	} else if(ev.getSource().equals(spinner)) {
            if(suppressSpinnerEvents)
                return;

            value = getSpinnerValue2();
            // update the slider later
            SwingUtilities.invokeLater(new SpinnerValueTask(this, value));
        }
        // Every user change from either control goes to the document through setValueAndSimulate.
        // The deferred copy to the other control runs with that control's flag set, so it does not
        // come back here.
        getDoc().setValueAndSimulate(value);
        showToolTip(value);
    }

    /**
     * Example: position 246, scale 100 and min 1 give 3.46.
     */
    public double getSliderValue2(){
        // the slider position is an integer scaled by the decimal places
	return (double)(slider.getValue()) / getScale2() + getMin();
    }
    
    void setSliderPosition(double value){
        // Rounds to the nearest position; value 3.456 with min 1 and scale 100 gives position 246.
        int pos = (int) Math.round((value - getMin()) * getScale2());
        slider.setValue(pos);
    }
    
    public Double getSpinnerValue2() {
        // The cast relies on the spinner holding Double values, as its double-based
        // SpinnerNumberModel does.
        return (Double) spinner.getValue();
    }
    
    void setSpinnerValue(double value){
        spinner.setValue(value);
    }

    public void beginEdit(){
        // Switches the frame to normal interaction mode before the modal dialog opens.
        getDesk().getFrame().setInteractionMode(EditMode.NORMAL);
        UndoableTextArea txtTableComment = new UndoableTextArea();
        txtTableComment.setLineWrap(true);
        txtTableComment.setWrapStyleWord(true);
        JScrollPane sp = new JScrollPane(txtTableComment);
        sp.setPreferredSize(new Dimension(10, 80));
        SliderParamsPanel paramsPanel = new SliderParamsPanel(this, getDoc());
        
        JLabel jLabel3 = new JLabel("Comment");
        String comment = model.getComment();
        txtTableComment.setText((comment ==  null) ? "" : comment);
        JPanel pinnedPanel0 = new JPanel();
        pinnedPanel0.setLayout(new BorderLayout());
        pinnedPanel0.add(sp, BorderLayout.CENTER);
        pinnedPanel0.add(jLabel3, BorderLayout.NORTH);
        JToggleButton pinButton = new JToggleButton(pushpinIcon);
        pinButton.setSelectedIcon(pushedPinIcon);
        pinButton.setSelected(getLocked());
        JPanel eastPanel = new JPanel();
        eastPanel.setLayout(new BorderLayout());
        eastPanel.add(Box.createVerticalStrut(35), BorderLayout.CENTER);
        eastPanel.add(pinButton, BorderLayout.NORTH);
        JPanel southPanel = new JPanel();
        southPanel.setLayout(new BorderLayout());
        southPanel.add(paramsPanel, BorderLayout.CENTER);
        southPanel.add(pinnedPanel0, BorderLayout.SOUTH);
        southPanel.add(eastPanel, BorderLayout.EAST);
        // Blocks until the user closes the dialog.
        int option = JOptionPane.showConfirmDialog(panel, 
                                                   southPanel, 
                                                   "Set Slider Parameters", 
                                                   JOptionPane.OK_CANCEL_OPTION,
                                                   JOptionPane.PLAIN_MESSAGE);
        // Cancel or closing the dialog leaves the range, lock and comment unchanged.
        if(option != JOptionPane.OK_OPTION)
            return;

        // The simulation is stopped before the new parameters are applied. apply may reject the
        // input and keep the old range, while the lock state and trimmed comment are still stored.
        getConsole().stopSim();
        paramsPanel.apply();
        setLocked(pinButton.isSelected());
        getDoc().setComment(txtTableComment.getText().trim());
    }
    
    public SliderElement getDoc(){
        // Each constructor supplies a SliderElement as model, which this cast relies on.
        return (SliderElement) super.getModel();
    }     
    
    public int getDefaultWidth(){
        return defaultWidth;
    }
    
    public int getDefaultHeight(){
        return defaultHeight;
    }
    
    public Color [] getColors(){
        return colors;
    }
    
    public void setLabels(Integer left, Integer right){
        // If either key is missing, both labels are blanked, so one key is never shown alone.
        if (left == null || right == null)
            left = right = null;
        // A key code is shown as its character, the same mapping SliderParamsPanel uses.
        loLabel.setText(left==null ? new String(new char[]{' '}) : 
                                     new String(new char[]{(char) left.intValue()}));

        hiLabel.setText(right==null ? new String(new char[]{' '}) : 
                                      new String(new char[]{(char) right.intValue()}));
    }
    
    public StubNode getModel() {
        return getDoc();
    }

    public DocElement getDocument() {
        return getDoc();
    }

    /**
     * Goes through duplicate, so model must be a SliderElement.
     */
    public VisualElement createFor(DocElement model) {
        return duplicate(model);
    }   
}
