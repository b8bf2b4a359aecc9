package nova.visual.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;

import javax.swing.JOptionPane;

import nova.exception.CircularDefinitionException;
import nova.visual.Model;
import nova.visual.util.CanvasController;
import nova.visual.util.ControllerPanel;

/**
 * Panel that draws a grid node with its pins on the left and right edges,
 * its label and its size, and shows a tooltip for the pin under the mouse.
 * 
 * @see GridNodeView
 */
@SuppressWarnings("serial")
public class PinPanel3 extends ControllerPanel {

    /**
     * If present, the tooltip texts of the pins.
     */
    public String[] tooltips = null;
    
    /**
     * If <code>true</code>, the user's mouse is hovering over a pin on the left side,
     * otherwise over a pin on the right side.
     */
    public boolean upperSide = false;

    /**
     * The index of the hover pin; -1 if none.
     */
    public int hoverIndex  = -1;
    
    /**
     * Tracks mouse movement to update the hovered pin.
     */
    public MouseAdapter hoverListener = new PinHoverListener2(this);
    
    /**
     * Grid node view that supplies pin counts, shapes, colours, fonts and header height for
     * drawing and hit testing.
     */
    final GridNodeView model;
    
    /**
     * Uses a null layout. The hover listener is registered here but does nothing until tooltips is
     * set.
     */
    public PinPanel3(GridNodeView model) {
        super();
        this.model = model;
        setLayout(null);
        this.addMouseMotionListener(hoverListener);
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics g){
        Graphics2D g2 = (Graphics2D) g;
        
        Color c = g.getColor();
        // Colour index 0 is used for an active node and 1 for an inactive one.
        g.setColor(GridNodeView.cellColors[model.active ? 0 : 1]);
        g2.fill(model.topRect);
        g.setColor(GridNodeView.agentColors[model.active ? 0 : 1]);
        g2.fill(model.bottomRect);
        
        // outline the body and the node shape
        g.setColor(Color.black);
        // The body is inset 10 px on each side, leaving room for the 10 px pin stubs. Right pins
        // are drawn at a fixed x of 70..80, which meets this edge only when the panel is 80 px
        // wide.
        g2.drawRect(10, 0, this.getWidth() - 20, this.getHeight() - 1);
        g2.draw(model.innerRect);
        
        // Pins are drawn in the colour the caller's Graphics had on entry.
        g.setColor(c);
        
        // draw the left upper indicator pins
        for(int i=0; i < model.inAgents; i++){
            // Upper pins are 10 px apart starting at y 5, so pin 0 is at y 5 and pin 2 at y 25.
            int height = 5 + i * 10;
            g.drawLine(0, height,10, height);
        }
                
        // draw the left lower indicator pins
        for(int i=0; i < model.inCells; i++){
            // Lower pins use the same spacing, shifted down by the agent section; with agentHeight
            // 40 they sit at y 45, 55 and so on.
            int height = model.agentHeight + 5 + i * 10;
            g.drawLine(0, height, 10, height);
        }

        // draw the right upper indicator pins
        for(int i=0; i < model.outAgents; i++){
            int height = 5 + i * 10;
            g.drawLine(70, height,80, height);
        }
                
        // draw the right lower indicator pins
        for(int i=0; i < model.outCells; i++){
            int height = model.agentHeight + 5 + i * 10;
            g.drawLine(70, height, 80, height);
        }
        
        String label = model.getModel().getName();
        // The width is measured with model.fontMetrics, so it must belong to model.font for the
        // centring to hold.
        int widthInChars = model.fontMetrics.stringWidth(label);
        Font f = g.getFont();
        g.setFont(model.font);
        g2.drawString(label, 
                (this.getWidth() - widthInChars) / 2, 
                model.agentHeight / 2 + 3);
        // For 4 columns by 3 rows this reads "4 x 3".
        String sizeLabel = String.format("%d x %d", model.getModel().getCols(), model.getModel().getRows());
        int sizeWidth = model.fontMetrics.stringWidth(sizeLabel);
        g2.drawString(sizeLabel, 
                (this.getWidth() - sizeWidth) / 2, 
                model.agentHeight + model.cellHeight / 2 + 3);
        // Restores the caller's font after the labels are drawn.
        g.setFont(f);
    }
   
    /**
     * Adds the named model to the editor even when it turns out to be the binding and no input
     * changes.
     */
    public void connectPin(String id, Point point){
        
        try {
            Model target = model.getDesk().getFrame().getCurrentProject().getChip(id);
            model.getDesk().getFrame().getEditor().checkSubmodel(target);
            if(target.equals(model.getModel().getBinding()))
                return;

            // A drop on the agent section binds the agent model; a drop anywhere below it binds
            // the cell model.
            if(point.y < model.agentHeight)
                model.getModel().setAgentModel(target);
            else
                model.getModel().setCellModel(target);

            model.getModel().refreshView3();
            model.getModel().updateDiagram();
            repaint();
        }

        catch (CircularDefinitionException c) {
            // On a circular definition the model is neither marked dirty nor repainted.
            JOptionPane.showMessageDialog(model.getDesk().getFrame(),
                    "Circular Definition Error: " + c.getMessage(),
                    "Circuit Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Sets the hover conditions that are, together with the {@link PinPanel3} model
     * itself may be consulted to determine the {@code tooltip} text.
     * 
     * @param upperSide if {@code true} the hovering pin is on the left side
     * @param index the index of the hovering pin
     */
    
    public void setHover(boolean upperSide, int index) {
        // An unchanged hover leaves the tooltip untouched.
        if(this.upperSide == upperSide && this.hoverIndex == index)
            return;
        this.upperSide = upperSide;
        this.hoverIndex = index;
        if(index == -1) {
            setToolTipText("");
            return;
        }
        int i = index;
        // Right-side pins are numbered after every left-side pin in the tooltips array.
        if(!upperSide)
            i += model.inCells + model.inAgents;
        
        // The index is clamped to the last entry, so extra pins reuse the last tooltip. Here
        // tooltips must be non-null and non-empty.
        setToolTipText(tooltips[Math.min(tooltips.length - 1, i)]);
    }

    public VisualElement getModel() {
        return model;
    }

    @Override
    public CanvasController getController() {
        return getModel();
    }
}
