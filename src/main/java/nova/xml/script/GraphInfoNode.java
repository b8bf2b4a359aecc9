/*
 * Graph settings node holding toggles for legend, grid, axes, labels and title, the x and y
 * scales, a point limit, the title text and a series vector; the constructor copies each argument
 * into its matching field.
 */
package nova.xml.script;

import java.util.Vector;

public class GraphInfoNode extends ScriptNode
{
    public Boolean showLegend;
    public Boolean showGrid;
    public Boolean showAxes;
    public Boolean showLabels;
    public Boolean showTitle;
    
    public Double xScale;
    public Double yScale;
    
    public Integer maxPoints;
    
    public String title;
    
    /**
     * Starts empty and is not filled by this class; the raw Vector accepts elements of any type.
     */
    public Vector series = new Vector();
    
    public GraphInfoNode(String name, Boolean showLegend, Boolean showGrid, Boolean showAxes, String title, Double xScale, Double yScale, Boolean showLabels, Boolean showTitle, Integer maxPoints)
    {
        // Only the name reaches ScriptNode, which then sets the version text and each extra field
        // to "0".
        super(name);
        this.showLegend = showLegend;
        this.showGrid   = showGrid;
        this.showAxes   = showAxes;
        this.title      = title;
        this.xScale     = xScale;
        this.yScale     = yScale;
        this.showLabels = showLabels;
        this.showTitle  = showTitle;
        this.maxPoints  = maxPoints;
    }

    @Override
    public String typeName()
    {
        return "GraphInfo";
    }
    
}
