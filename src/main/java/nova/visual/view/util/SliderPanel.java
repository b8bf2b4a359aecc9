package nova.visual.view.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import nova.visual.doc.util.ScriptTarget;
import nova.visual.view.VisualElement;

/**
 * Slider with a value field, overlaid on the target's panel. Shown value = weight + (position -
 * 500) / 10^index.
 */
public class SliderPanel extends JPanel {

    private static final Integer MAX_SLIDER = 1000;
    private static final Integer DEFAULT_SLIDER = 500;
    private static final int PANEL_WIDTH = 160;
    private static final int PANEL_HEIGHT = 20;
    private static final int SHIFT_X = 50;
    private static final int SHIFT_Y = 0;

    /**
     * The range is 0..1000 and the default is 500, so the default position adds nothing to the
     * weight.
     */
    private final JSlider slider = new JSlider(0, MAX_SLIDER, DEFAULT_SLIDER);
    private final JTextField valueField = new JTextField(5);

    private VisualElement target;
    private ScriptTarget model;
    private String valueFormat;
    private Color backgroundColor;

    private Integer originalWidth;
    private Integer originalHeight;

    private boolean attached = false;
    private boolean updateRequest = false;


    /**
     * Creates new instance.
     *
     * @param target Component to be associated with
     */
    public SliderPanel(VisualElement target, Color backgroundColor,
                       Integer originalWidth, Integer originalHeight) {
        this.target = target;
        this.backgroundColor = backgroundColor;
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        // The target's document must be a ScriptTarget; any other type throws ClassCastException
        // here.
        model = (ScriptTarget)target.getDocument();

        // Create visual components
        initComponents();
    }

    /**
     * Initializes all fields of this panel.
     */
    private void initComponents() {
        setLayout(new BorderLayout());

        // Configure JSlider and JTextField
        setBackground(backgroundColor);

        Font font = valueField.getFont().deriveFont(8.0f);
        valueField.setFont(font);
        slider.setBackground(backgroundColor);

        // Add components
        add(slider, BorderLayout.CENTER);
        add(valueField, BorderLayout.EAST);
        // The target panel is switched to BorderLayout at construction, so the CENTER constraint
        // in attach takes effect.
        target.getPanel().setLayout(new BorderLayout());

        // Create value format and display value
        valueFormat = String.format("%%.%df", model.getIndex());
        updateText();

        // Assign listener
        slider.addChangeListener(new SliderChangeListener(SliderPanel.this));
    }

    /**
     * Updates the text field from the slider position and stores it
     * in the model, unless a reset is in progress.
     */
    public void updateText() {
        // Compute value
        try {
            // Example: weight 1.5, index 2, slider at 530 gives 1.5 + 30/100, shown as "1.80". On
            // any exception, the field keeps its previous text.
            valueField.setText(String.format(valueFormat, model.getWeight()
                    +(new Double(slider.getValue()-DEFAULT_SLIDER))/(Math.pow(10d, new Double(model.getIndex())))));
        } catch (Exception ex) {
            // Ignored
        }

        // Store value
        if (!updateRequest) model.setLabel(valueField.getText());
    }

    /**
     * Resets the slider to the default value.
     */
    public void reset() {
        // This suppresses setLabel while the slider's change event runs updateText. If the slider
        // is already at 500, no event fires and the text is not refreshed.
        updateRequest = true;
        slider.setValue(DEFAULT_SLIDER);
        updateRequest = false;
    }

    /**
     * Attaches this slider panel to the target's panel, unless it is
     * already attached.
     */
    public void attach() {
        if (attached) return;
        JPanel oPanel = target.getPanel();
        oPanel.add(SliderPanel.this, BorderLayout.CENTER);
        // The panel moves left by 50 and becomes 160x20. detach reverses both with the same
        // constants.
        oPanel.setLocation(oPanel.getX()-SHIFT_X, oPanel.getY()-SHIFT_Y);
        oPanel.setSize(PANEL_WIDTH, PANEL_HEIGHT);
        oPanel.validate();
        attached = true;
        oPanel.repaint();
    }

    /**
     * Detaches this slider panel from the target's panel, if it
     * already had been attached.
     */
    public void detach() {
        if (!attached) return;
        JPanel oPanel = target.getPanel();
        oPanel.remove(SliderPanel.this);
        // The original size comes from the constructor arguments, not from the size before attach.
        oPanel.setSize(originalWidth, originalHeight);
        oPanel.setLocation(oPanel.getX()+SHIFT_X, oPanel.getY()+SHIFT_Y);
        oPanel.validate();
        attached = false;
        oPanel.repaint();
    }

    /**
     * Only the pattern changes; the field keeps its old text until the next updateText.
     */
    public void updateFormat() {
        valueFormat = String.format("%%.%df", model.getIndex());
    }

    public boolean isAttached() {
        return attached;
    }

    /**
     * Changes the flag only, without adding or removing the panel. attach and detach then act, or
     * return early, based on it.
     */
    public void setAttached(boolean attached) {
        SliderPanel.this.attached = attached;
    }
}
