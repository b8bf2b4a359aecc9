/*
 * Draws a register block as a box with port stubs on both sides and its count in the middle, and
 * shows a tooltip for the port under the pointer. Geometry and port counts are read from the
 * RegisterBlock fields that its updateLayout sets. RegisterBlockMouseHandler feeds setHover, which
 * reads the labels stored by RegisterBlock.setLabels. defineWire binds a project chip, looked up
 * by name, to the block's CellNode.
 */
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

public class RegisterBlockPanel extends ControllerPanel {

    final RegisterBlock block;
    /**
     * Port names, inputs first, then outputs; while null, hover tooltips are off.
     */
    public String[] labels = null;
    
    // Hover state
    public boolean hoverInput = false;
    /**
     * Index of the hovered port on the hoverInput side, or -1 when no port is hovered.
     */
    public int hoverIndex = -1;
    
    public MouseAdapter mouseHandler = new RegisterBlockMouseHandler(this);

    public RegisterBlockPanel(RegisterBlock block) {
        super();
        this.block = block;

        setLayout(null);
        // Added as a motion listener because the handler only overrides mouseMoved.
        addMouseMotionListener(mouseHandler);
    }
    
    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        Color restoreColor = g.getColor();
                
        // draw the outer outline of the diagram element
        g.setColor(getBackground());
        g2.fill(block.outline);
        g.setColor(Color.BLACK);
        g2.draw(block.outline);
        g2.draw(block.innerBounds);
        g.setColor(restoreColor);
        // draw the inputs and outputs
        for (int i = 0; i < block.inputCount; i++) {
            // Stub rows sit 5, 15, 25... pixels down, centred in the bands the mouse handler
            // tests.
            int height = RegisterBlock.portInset + i * RegisterBlock.portSpacing;
            g.drawLine(0, height, RegisterBlock.cellSpacing, height);
        }
        for (int i = 0; i < block.outputCount; i++) {
            int height = RegisterBlock.portInset + i * RegisterBlock.portSpacing;
            // With the current constants, output stubs run from x=70 to x=80, right of the box.
            g.drawLine(RegisterBlock.cellSpacing + RegisterBlock.blockWidth, height, RegisterBlock.blockWidth + RegisterBlock.cellSpacing * 2, height);
        }
        // draw the count centered in the box
        String count = String.format("%d", block.getCellNode().getCount2());
        int width = block.labelMetrics.stringWidth(count);
        Font restoreFont = g.getFont();
        g.setFont(block.labelFont);
        // Centres the text horizontally; the +3 lowers the baseline so the 10-point text sits near
        // mid-height.
        g2.drawString(count, (int)((getWidth() - width) / 2), getHeight() / 2 + 3);
        g.setFont(restoreFont);
        
    }

    public void defineWire(String name, Point dropPoint) {
        try {
            Model model = block.getDesk().getFrame().getCurrentProject().getChip(name);
            // checkSubmodel throws before setModel is reached, so a circular chip never replaces
            // the node's model.
            block.getDesk().getFrame().getEditor().checkSubmodel(model);
            block.getCellNode().setModel(model);
            // syncWithModel runs only after checkSubmodel and setModel succeed. A circular definition is
            // reported in a dialog instead.
            block.getCellNode().syncWithModel();
            block.getCellNode().updateDiagram();
            repaint();
        }
        catch (CircularDefinitionException e) {
            JOptionPane.showMessageDialog(
                    block.getDesk().getFrame(),
                    "Circular Definition Error: " + e.getMessage(),
                    "Circuit Error",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setHover(boolean hoverInput, int hoverIndex) {
        // Repeated moves inside the same band return here, so the tooltip changes only when the
        // hover target does.
        if(this.hoverInput == hoverInput && this.hoverIndex == hoverIndex) return;
        this.hoverInput = hoverInput;
        this.hoverIndex = hoverIndex;
        if(hoverIndex == -1) {
            setToolTipText("");
        }
        else {
            int realIndex = hoverIndex;
            // Output labels follow the inputs, so with 2 inputs, output 0 maps to labels[2]; the
            // index is then capped at the last label.
            if(hoverInput == false) realIndex += block.inputCount;
            realIndex = Math.min(labels.length - 1, realIndex);
            setToolTipText(labels[realIndex]);
        }
    }
    
    public VisualElement getBlock() { return block; }

    @Override
    public CanvasController getController() {
        return getBlock();
    }

}
