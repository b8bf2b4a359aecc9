/*
 * Dialog panel that edits a slider's lower and upper bound, its number of decimal places and its
 * down and up key characters. buildLayout fills the fields from the SliderElement when the panel
 * is built. apply reads the fields back, parsing the bounds with Nova.numberFormat, and sends all
 * values to doc.update in one call. apply leaves the document untouched when parsing fails or the
 * lower bound is not below the upper one.
 */
package nova.visual.view;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import nova.Nova;
import nova.visual.doc.SliderElement;
import nova.visual.util.IndexedObj;

@SuppressWarnings("serial")
class SliderParamsPanel extends JPanel {
    /**
     * The bound fields hold text in Nova.numberFormat; buildLayout formats with it and apply
     * parses with it.
     */
    private JTextField txtLow = new JTextField(6);
    private JTextField txtHi = new JTextField(6);
    /**
     * Key fields: apply reads only the first character typed in each.
     */
    private JTextField txtDown = new JTextField(3);
    private JTextField txtUp = new JTextField(3);
    
    /**
     * Each button's index in this array equals the number of decimal places it stands for.
     */
    private JRadioButton[] rbs =
    {
        new JRadioButton("0"),
        new JRadioButton("1"),
        new JRadioButton("2"),
        new JRadioButton("3")
    };
    
    private SliderElement doc;

    final SliderView parent;
    
    SliderParamsPanel(SliderView parent, SliderElement doc){
        super();
        this.parent = parent;
        this.doc = doc;
        buildLayout();
    }
    
    /**
     * Parses the entered values and updates the slider document;
     * does nothing if the input is invalid.
     */
    public void apply(){
        double low, hi;
        int decimalPlaces = 0;
        Integer down = null;
        Integer up = null;

        // Any parse failure returns before the document is touched, so a bad entry discards every
        // field of this dialog.
        try{
            low = Nova.numberFormat.parse(txtLow.getText()).doubleValue();
            hi = Nova.numberFormat.parse(txtHi.getText()).doubleValue();

            // If no button is selected, decimalPlaces stays 0.
            for(int i = 0; i < rbs.length; i++){
                    if(rbs[i].isSelected()){
                            decimalPlaces = i;
                            break;
                    }
            }
            String sDown = txtDown.getText();
            String sUp = txtUp.getText();
            if (!sDown.isEmpty()) {
                // The character's code is stored as the key, for example 65 for 'A'. An empty
                // field leaves the key null.
                down = new Integer(sDown.charAt(0));
            }
            if (!sUp.isEmpty()){
                up = new Integer(sUp.charAt(0));
            }
        }
        catch(Exception e){
            return;
        }
        
        // Equal bounds are rejected too, so any range passed on has a positive width.
        if(low >= hi)
                return;
        
        doc.update(low, hi, decimalPlaces, down, up);
    }
        
    private void buildLayout(){
        
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    ButtonGroup buttonGroup  = new ButtonGroup();
        
    JPanel mixPanel = new JPanel();
    JPanel panel1 = new JPanel();
        
    panel1.add(new JLabel("low"));
    
    txtLow.setText(Nova.numberFormat.format(doc.getMin()));
    panel1.add(txtLow);
    
    panel1.add(Box.createHorizontalStrut(10));
    
    panel1.add(new JLabel("hi"));
    
    txtHi.setText(Nova.numberFormat.format(doc.getMax()));
    panel1.add(txtHi);

    add(panel1);

    JPanel decimalPlacesPanel  = new JPanel();
    decimalPlacesPanel.add(new JLabel("Decimal Places:"));
    int decimalPlaces = doc.getDecimals();
    
    // getDecimals must be between 0 and 3, the indices of rbs.
    rbs[decimalPlaces].setSelected(true);
    
    // Adding the buttons to one ButtonGroup makes them mutually exclusive.
    for(JRadioButton rb : rbs){
            buttonGroup.add(rb);
            decimalPlacesPanel.add(rb);
    }

    add(decimalPlacesPanel);

    Integer inKey = doc.getDownKey();
    
    if (inKey != null) {
        // The stored key code is shown as its character.
        char ch = (char) inKey.intValue();
        txtDown.setText(new String(new char[]{ch}));
    } else {
        txtDown.setText("");
    }

    Integer outKey = doc.getUpKey();
    
    if(outKey != null) {
        char ch = (char) outKey.intValue();
        txtUp.setText(new String(new char[]{ch}));
    } else {
        txtUp.setText("");
    }

    JPanel keysPanel = new JPanel();
    keysPanel.add(new JLabel("Down Key:"));
    keysPanel.add(txtDown);
    keysPanel.add(new JLabel("Up Key:"));
    keysPanel.add(txtUp);

    add(keysPanel);
    }
    
    public List toList(Vector v) {
        		
        HashSet set = new HashSet();
		
        return (List) Arrays.asList(set.toArray(new IndexedObj[0]));
    }
}
