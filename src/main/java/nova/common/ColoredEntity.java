package nova.common;

import java.awt.Color;

/**
 * An entity that has an assigned color
 */
public interface ColoredEntity extends Entity {
    public Object getValue(double label);
    public Object getValue(double label, int chain);
    /**
     * Redeclared from Entity and adds nothing to that contract.
     */
    @Override
    public String getName();
    public Color getColor();
    public void setColor(Color newColor);
}
