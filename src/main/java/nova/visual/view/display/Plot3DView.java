/*
 * Draws a 3D point or line plot inside a Java 3D SimpleUniverse whose canvas sits in a Swing
 * panel. Values arrive per axis into keyed HashMaps. Once a key has x, y and z values, drawPending
 * scales the triple into the ±35 scene cube, appends it to a by-reference float buffer, and has
 * Java 3D refresh the geometry. The scene is root group → scene group → model TransformGroup,
 * which holds the axes, the labels and one Shape3D per series. rebuild swaps in a new scene group,
 * which empties the plot.
 */
package nova.visual.view.display;

import com.sun.j3d.utils.behaviors.mouse.MouseBehavior;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.LineArray;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.PointArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Text3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import nova.visual.doc.GraphElement;
import nova.visual.doc.display.GraphInfo;

public class Plot3DView extends DisplayPanel
{
    /**
     * This is RGB (255, 255, 200), the same color getPanel gives the help table, so the table
     * blends with the 3D background.
     */
    Color3f	backgroundColor = new Color3f(1.0f, 1.0f, 0.7843f);
    /**
     * rebuild replaces this with a fresh instance because a Java 3D node can have only one parent,
     * and createScene adds this field to each new content root.
     */
    TransformGroup modelTransform = new TransformGroup();

    /**
     * Owns the canvas, view platform and viewer. Its own frame is hidden in the constructor, and
     * getPanel embeds the canvas panel instead.
     */
    SimpleUniverse universe = new SimpleUniverse();
    /**
     * This root stays attached to the universe for the view's life; only its scene group child is
     * swapped.
     */
    BranchGroup rootGroup;
    BranchGroup sceneGroup = null;
   
    static final int X_AXIS = 0;
    static final int Y_AXIS = 1;
    static final int Z_AXIS = 2;
    
    /**
     * Data ranges per axis, used by scale and by the tick label loop; updateRange replaces them
     * from the model.
     */
    private float xMin = -50f;
    private float xMax = 50f;
    private float yMin = -50f;
    private float yMax = 50f;
    private float zMin = -50f;
    private float zMax = 50f;   

    /**
     * Half-length of each drawn axis in scene units; scale maps each range's maximum to +35 and
     * its minimum to -35.
     */
    private float axisExtent = 35f;
    private float axisOrigin = -axisExtent;

    /**
     * Shared by the background and every behavior. A behavior only runs while the view lies inside
     * its scheduling bounds, so a radius of 10000 keeps them active wherever the camera zooms.
     */
    BoundingSphere bounds = new BoundingSphere(new Point3d(), 10000.0);

    static final Font smallFont = new Font("SanSerif", Font.PLAIN, 1);
    static final Font largeFont = new Font("SanSerif", Font.PLAIN, 2);

    static final Font3D tickFont3D = new Font3D(smallFont, new FontExtrusion());
    static final Font3D labelFont3D = new Font3D(largeFont, new FontExtrusion());

    /**
     * Only one geometry series exists, and drawPending always plots into series 0.
     */
    private int seriesCount = 1;

    private GeometryArray[] geometries;
    /**
     * Decides whether createGeometry builds LineArrays or PointArrays; GeometryCoordUpdater casts
     * by the same flag.
     */
    boolean useLines = true;

    private int maxPoints = 100000;

    /**
     * One float buffer per series, read directly by the geometry of the same index.
     */
    float[][] coordinates;
    private float[][] colors;
    /**
     * Counts floats written into coordinates[s], three per vertex, and serves as the next write
     * position.
     */
    private int[] vertexCounts;

    /**
     * A key smaller than this one makes addPoint rebuild. Starting at -1 means a first key of 0 or
     * more never triggers a rebuild.
     */
    double lastKey = -1.0; // so we know when to rebuild

    protected Plot3DView(GraphElement e, GraphInfo i)
    {
        super(i);

        document = e;
        model = i;
        // useLines and maxPoints must be set before createScene, because createGeometry sizes and
        // types the buffers from them.
        useLines = i.isConnect();
        // Example: xlo 0 and xhi 10 give 100 × 10 = 1000 points per series.
        maxPoints = (int) (100 * Math.abs(i.getXhi()
                - i.getXlo()));

        // setViewTransform, called from createScene, later overwrites this platform transform; the
        // back clip distance of 100 stays.
        universe.getViewingPlatform().setNominalViewingTransform();
        universe.getViewer().getView().setBackClipDistance(100.0);

        // no frame
        universe.getViewer().getJFrame(0).setVisible(false);

        // Create the root of the branch graph
        rootGroup = new BranchGroup();
        // These capabilities must be set before the root goes live, so that rebuild can remove and
        // add scene groups at run time.
        rootGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
        rootGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
        rootGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);

        sceneGroup = createScene(universe);
        // A live BranchGroup can only leave its parent with ALLOW_DETACH, which rebuild's
        // removeAllChildren relies on.
        sceneGroup.setCapability(BranchGroup.ALLOW_DETACH);
        rootGroup.addChild(sceneGroup);

        // finally, add to universe
        universe.addBranchGraph(rootGroup);
    }

    /**
     * Builds a detached content root with the background, the camera reset, and the model
     * transform holding behaviors, axes, labels and empty series geometry. Capabilities are set
     * before the group joins the live root, because Java 3D refuses capability changes on live
     * nodes.
     */
    public BranchGroup createScene(SimpleUniverse u)
    {
        // Build the root BranchGroup
        modelTransform.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        // This also moves the camera back to its start position, so every rebuild undoes any zoom.
        BranchGroup contentRoot = createBaseGroup(u);

        // Create the model data
        modelTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        modelTransform.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        contentRoot.addChild(modelTransform);
        // Behaviors live in the content root and are recreated on each rebuild, aimed at the new
        // modelTransform.
        addBehaviors(modelTransform, contentRoot, u);    	
        addAxes(modelTransform);
        createGeometry(modelTransform);

        return contentRoot;
    }

    public BranchGroup createBaseGroup(SimpleUniverse u)
    {
        BranchGroup baseGroup = new BranchGroup();
         
        addBackground(baseGroup);

        // Set view platform
        setViewTransform(u);

        return baseGroup;
    }

    public void setViewTransform(SimpleUniverse u)
    {
        TransformGroup viewTransformGroup = u.getViewingPlatform()
                .getViewPlatformTransform();
        Transform3D viewT3D = new Transform3D();
        // The camera sits 20 units up and 125 back with no rotation, looking along -z at the ±35
        // axes.
        viewT3D.setTranslation(new Vector3f(0f, 20f, 125f));
        viewTransformGroup.setTransform(viewT3D);
    }
    
    public void addBackground(BranchGroup branch)
    {
        // Create a background with the given bounds and color
        Background bg = new Background(backgroundColor);
        // A background only shows while the view is inside its application bounds.
        bg.setApplicationBounds(bounds);
        branch.addChild(bg);
    }
    
    public void addBehaviors(TransformGroup tg, BranchGroup branch, SimpleUniverse u)
    {
        TransformGroup viewTransformGroup = u.getViewingPlatform()
                .getViewPlatformTransform();

        // Key navigation and mouse rotation move the model itself.
        KeyNavBehavior key = new KeyNavBehavior(this,tg);
        key.setSchedulingBounds(bounds);
        branch.addChild(key);
        MouseRotate rotateBeh = new MouseRotate();
        rotateBeh.setTransformGroup(tg);
        rotateBeh.setSchedulingBounds(bounds);
        branch.addChild(rotateBeh);

        // zoom behavior
        MouseZoom zoomBeh = new MouseZoom(MouseBehavior.INVERT_INPUT);
        // Zoom targets the view platform, so the camera moves rather than the model; INVERT_INPUT
        // reverses the drag direction.
        zoomBeh.setTransformGroup(viewTransformGroup);
        zoomBeh.setSchedulingBounds(bounds);
        branch.addChild(zoomBeh);        	
    }

    public void addAxes(TransformGroup tg)
    {
        // Each axis is one two-vertex segment from -35 to +35 through the origin, black at both
        // ends.
        LineArray axisXLines = new LineArray(2, LineArray.COORDINATES
                | LineArray.COLOR_3);
        LineArray axisYLines = new LineArray(2, LineArray.COORDINATES
                | LineArray.COLOR_3);
        LineArray axisZLines = new LineArray(2, LineArray.COORDINATES
                | LineArray.COLOR_3);

        // side
        axisXLines.setCoordinate(0, new Point3f(axisOrigin, 0f, 0f));
        axisXLines.setCoordinate(1, new Point3f(axisExtent, 0f, 0f));

        // up
        axisYLines.setCoordinate(0, new Point3f(0f, 0f, axisOrigin));
        // The Y data axis is drawn along scene z and the Z data axis along scene y, the same
        // mapping createLabel uses for placing labels.
        axisYLines.setCoordinate(1, new Point3f(0f, 0f, axisExtent));

        // height
        axisZLines.setCoordinate(0, new Point3f(0f, axisOrigin, 0f));
        axisZLines.setCoordinate(1, new Point3f(0f, axisExtent, 0f));

        Color3f axisColor = new Color3f(Color.black);

        axisXLines.setColor(0, axisColor);
        axisXLines.setColor(1, axisColor);
        axisYLines.setColor(0, axisColor);
        axisYLines.setColor(1, axisColor);
        axisZLines.setColor(0, axisColor);
        axisZLines.setColor(1, axisColor);

        Shape3D xAxis = new Shape3D(axisXLines);
        Shape3D yAxis = new Shape3D(axisYLines);
        Shape3D zAxis = new Shape3D(axisZLines);

        tg.addChild(xAxis);
        tg.addChild(yAxis);
        tg.addChild(zAxis);
        
        addAxisLabels(tg,X_AXIS);
        addAxisLabels(tg,Y_AXIS);
        addAxisLabels(tg,Z_AXIS);
    }

    /**
     * Walks from the axis minimum to its maximum in steps of 1, placing a tick label at each
     * multiple of 10, then puts the axis name past the end. The default range of -50 to 50 gives
     * eleven ticks, '-50.0' through '50.0'.
     */
    public void addAxisLabels(TransformGroup tg, int axis)
    {
        // axis tick marks and labels
        float minLabel = 0f;
        float maxLabel = 0f;
        
        if (axis == X_AXIS)
        {
            minLabel = xMin;
            maxLabel = xMax;
        }
        else if (axis == Y_AXIS)
        {
            minLabel = yMin;
            maxLabel = yMax;           
        }
        else // Z
        {
            minLabel = zMin;
            maxLabel = zMax;           
        }
        
        float val = minLabel;       
           
        while (val <= maxLabel)
        {
            // Since val only grows by 1 from minLabel, the fractional part of the minimum decides
            // whether val ever lands exactly on a multiple of 10.
            if (val % 10 == 0)
            {
                String labelString = Float.toString(val);
                Transform3D t3d = new Transform3D();

                // The identity transform adds no offset; position comes from the label's own
                // point.
                TransformGroup tickTransformGroup = new TransformGroup(t3d);
                tickTransformGroup.addChild(createLabel(labelString, scale(val,axis), axis, tickFont3D));
                tg.addChild(tickTransformGroup);
            }

            val += 1f;
        }
        
        String labelStr = "X";
        
        if (axis == 1)
            labelStr = "Y";
        if (axis == 2)
            labelStr = "Z";

        // axis labels
        Transform3D t3d = new Transform3D();

        TransformGroup labelTransformGroup = new TransformGroup(t3d);
        // After the loop val is the first value past the maximum, such as 51 for a maximum of 50.
        // The name then sits at scale(56) = 56 / 50 × 35 = 39.2, beyond the axis end at 35.
        labelTransformGroup.addChild(createLabel(labelStr, scale(val + 5, axis), axis,
                labelFont3D));
        tg.addChild(labelTransformGroup);
    }

    /**
     * ROTATE_ABOUT_POINT turns the text about its anchor so it keeps facing the viewer while the
     * model rotates. X labels are red along scene x, Y labels green along scene z, and Z labels
     * blue along scene y; any other axis value returns null.
     */
    public OrientedShape3D createLabel(String labelStr, float position, int axis, Font3D font3D)
    {
        Appearance labelAppearance = new Appearance();
        ColoringAttributes coloringAttr = new ColoringAttributes();

        OrientedShape3D label = null;
        
        if (axis == 0)
        {
            coloringAttr.setColor(1.0f, 0f, 0f);     
            labelAppearance.setColoringAttributes(coloringAttr);
                
            label = new OrientedShape3D(new Text3D(font3D,
                        labelStr, new Point3f(position, 0f, 0f)),
                labelAppearance, OrientedShape3D.ROTATE_ABOUT_POINT,
                new Point3f(position, 0f, 0f));            
        }
        
        if (axis == 1)
        {
            coloringAttr.setColor(0f, 1.0f, .5f);     
            labelAppearance.setColoringAttributes(coloringAttr);
                
            label = new OrientedShape3D(new Text3D(font3D,
                    labelStr, new Point3f(0f, 0f, position)),
                labelAppearance, OrientedShape3D.ROTATE_ABOUT_POINT,
                new Point3f(0f, 0f, position));            
        }
        
        if (axis == 2)
        {
            coloringAttr.setColor(0f, 0f, 1f);     
            labelAppearance.setColoringAttributes(coloringAttr);
                
            label = new OrientedShape3D(new Text3D(font3D,
                    labelStr, new Point3f(0f, position, 0f)),
                labelAppearance, OrientedShape3D.ROTATE_ABOUT_POINT,
                new Point3f(0f, position, 0f));            
        }

        return label;
    }

    /**
     * Empties the plot: it resizes the buffers from the step when one is set, rereads the connect
     * flag, and replaces the whole scene group with one holding empty buffers. The series maps are
     * left as they are.
     */
    public void rebuild()
    {
        if (this.getStep() > 0d)
        {
            // Example: step 0.1 over a range of 10 gives 1 + 10 × 10 = 101 points. Because getStep
            // returns 0 here, this branch is skipped and maxPoints keeps its value.
            this.maxPoints = 1 + (int) (Math.ceil(1d/this.getStep()) * Math.abs(model.getXhi()
                    - model.getXlo()));
        }
        
        useLines = model.isConnect();

        // Kill everything & rebuild
        modelTransform = new TransformGroup();

        // Removing the old scene works because each scene group has ALLOW_DETACH and the root
        // allows children write.
        rootGroup.removeAllChildren();

        // Create a new scene group
        BranchGroup newSceneGroup = createScene(universe);
        newSceneGroup.setCapability(BranchGroup.ALLOW_DETACH);
        rootGroup.addChild(newSceneGroup);
    }

    /**
     * Positive values are scaled by the axis maximum and negative ones by the minimum, so each
     * half stretches to 35 units on its own. Example with range -50 to 100: 50 → 50 / 100 × 35 =
     * 17.5, and -25 → -25 / -50 × -35 = -17.5.
     */
    public float scale(float val, int axis)
    {
        float min = 0f, max = 0f;

        switch (axis)
        {

        case (0):
        {
            min = xMin;
            max = xMax;
            break;
        }
        case (1):
        {
            min = yMin;
            max = yMax;
            break;
        }
        case (2):
        {
            min = zMin;
            max = zMax;
            break;
        }
        }

        if (val >= 0)
            return (val / max) * axisExtent;
        else
            return (val / min) * axisOrigin;
    }

    /**
     * Writes the series color into every RGB triple of cols[ser]. The three writes per pass stay
     * in bounds because createGeometry allocates lengths that are multiples of 3.
     */
    public void fillColors(float[][] cols, int ser)
    {
        int curPos = 0;

        while (curPos < cols[ser].length)
        {
            float[] c = getSeriesColor(ser);

            cols[ser][curPos++] = c[0];
            cols[ser][curPos++] = c[1];
            cols[ser][curPos++] = c[2];
        }
    }

    /**
     * Cycles five colors by series index: 0 blue, 1 red, 2 green, 3 cyan, 4 magenta, 5 blue again.
     * A negative index gives a negative remainder, matches no case, and stays red.
     */
    public float[] getSeriesColor(int series)
    {
        float[] rgb = new float[3];

        Color c = Color.red;

        switch (series % 5)
        {
        case 0:
            c = Color.blue;
            break;
        case 1:
            c = Color.red;
            break;
        case 2:
            c = Color.green;
            break;
        case 3:
            c = Color.cyan;
            break;
        case 4:
            c = Color.magenta;
            break;
        }

        return c.getRGBColorComponents(rgb);
    }

    /**
     * Lines take six floats per point because a LineArray draws separate segments, so each inner
     * point is stored twice. Points take three floats.
     */
    public void createGeometry(TransformGroup tg)
    {
    	// Allocate space for the geometry
        if (useLines)
        {
            coordinates = new float[seriesCount][maxPoints * 6];
            colors = new float[seriesCount][maxPoints * 6];
        }
        else
        {
            coordinates = new float[seriesCount][maxPoints * 3];
            colors = new float[seriesCount][maxPoints * 3];
        }

        geometries = new GeometryArray[seriesCount];
        vertexCounts = new int[seriesCount];

        for (int s = 0; s < seriesCount; s++)
        {
            vertexCounts[s] = 0;

            // Vertex counts match the buffers: maxPoints × 2 line vertices fill maxPoints × 6
            // floats, and maxPoints point vertices fill maxPoints × 3.
            if (useLines)
                geometries[s] = new LineArray(maxPoints * 2, GeometryArray.COLOR_3
                    | GeometryArray.COORDINATES | GeometryArray.BY_REFERENCE);
            else
                geometries[s] = new PointArray(maxPoints, GeometryArray.COLOR_3
                    | GeometryArray.COORDINATES | GeometryArray.BY_REFERENCE);

            geometries[s].setCapability(21);
            geometries[s].setCapability(19);
            // BY_REFERENCE makes the geometry read these arrays directly, so addPoint's writes
            // show up once updateData runs.
            geometries[s].setCoordRefFloat(coordinates[s]);
            geometries[s].setColorRefFloat(colors[s]);
            
            // The whole color buffer is filled once, so points added later already carry their
            // color.
            fillColors(colors, s);

            // Each series gets its own group under the model transform, so it moves and rotates
            // with the axes.
            BranchGroup bg = new BranchGroup();
            bg.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
            bg.addChild(new Shape3D(geometries[s]));

            tg.addChild(bg);
        }
    }

    /**
     * Java 3D runs each updater's updateData at a point where by-reference data may change, and
     * picks up the new buffer contents then.
     */
    public void updateGeometry()
    {
        for (int s = 0; s < seriesCount; s++)
        {
            GeometryCoordUpdater r = new GeometryCoordUpdater(this, s);
            (geometries[s]).updateData(r);
        }
    }

    /**
     * Plots every key that now has a value in all of the first three maps, then removes it from
     * all three, so the maps keep only keys still missing a coordinate. seriesMaps needs at least
     * three maps.
     */
    public void drawPending(boolean lastCycle)
    {
    	// plotting 3 series
        HashMap xSeries = (HashMap) seriesMaps.elementAt(0);
        HashMap ySeries = (HashMap) seriesMaps.elementAt(1);
        HashMap zSeries = (HashMap) seriesMaps.elementAt(2);
        
        Set xKeys = xSeries.keySet();
        Set yKeys = ySeries.keySet();
        Set zKeys = zSeries.keySet();

        // ensure that every key has values in every series
        Set allKeys = new HashSet();
        
        // The three loops each collect the keys shared by all three maps, so they find the same
        // keys; the HashSet drops the duplicates.
        for (Object o: xKeys)
        {
        	if (yKeys.contains(o))
        	{
        		if (zKeys.contains(o))
        		{
        			Double d = (Double) o;
        			allKeys.add(d);
        		}
        	}
        }
        
        for (Object o: yKeys)
        {
        	if (xKeys.contains(o))
        	{
        		if (zKeys.contains(o))
        		{
        			Double d = (Double) o;
        			allKeys.add(d);
        		}
        	}
        }
        
        for (Object o: zKeys)
        {
        	if (xKeys.contains(o))
        	{
        		if (yKeys.contains(o))
        		{
        			Double d = (Double) o;
        			allKeys.add(d);
        		}
        	}
        }
        
        Double[] allKeysArray = new Double[allKeys.size()];
        
        int i = 0;
        
        for (Object o: allKeys)
        	allKeysArray[i++] = (Double)o;
 
        // HashSet iteration has no key order, so in line mode the points join in the order the set
        // yields them, not in key order.
        for (Double d: allKeysArray)
        {
        	Double xVal = new Double(((Double) xSeries.get(d)).doubleValue());
        	Double yVal = new Double(((Double) ySeries.get(d)).doubleValue());
        	Double zVal = new Double(((Double) zSeries.get(d)).doubleValue());
            Float x = xVal.floatValue();
            Float y = yVal.floatValue(); 
            Float z = zVal.floatValue();
            
            if (x != null && y != null && z != null)
            {
                this.addPoint(0, x, y, z);
                xSeries.remove(d);
                ySeries.remove(d);
                zSeries.remove(d);
            }
        }
        // The points plotted here are handed to Java 3D once, after the last of them.
        if (allKeysArray.length > 0)
            this.updateGeometry();
    }      
    
    /**
     * Writes one scaled point as (x, z, y) at the vertexCounts position of the series buffer.
     */
    public void addPoint(int series, float x, float y, float z)
    {
    	float scaledX = scale(x, X_AXIS);
        float scaledY = scale(y, Y_AXIS);     
        float scaledZ = scale(z, Z_AXIS);        
        
        // the Y series runs along the scene's z axis and Z along its y axis
        if (vertexCounts[series] + 3 > coordinates[series].length)
            return;
        if (useLines)
        {
            // The capacity check above drops further points once the buffer is full.
            coordinates[series][(vertexCounts[series]++)] = scaledX;
            coordinates[series][(vertexCounts[series]++)] = scaledZ;
            coordinates[series][(vertexCounts[series]++)] = scaledY;
     

            // Every point after the first is written a second time to open the next segment.
            // Trace: point 1 fills floats 0–2 (count 3); point 2 fills 3–5 and repeats at 6–8
            // (count 9); point 3 fills 9–11 and 12–14. The LineArray then pairs (P1,P2) and
            // (P2,P3).
            if (vertexCounts[series] > 3)
            {
                // The repeat is skipped when the first write filled the buffer exactly.
                if (vertexCounts[series] < coordinates[series].length)
                {
                    coordinates[series][(vertexCounts[series]++)] = scaledX;
                    coordinates[series][(vertexCounts[series]++)] = scaledZ;
                    coordinates[series][(vertexCounts[series]++)] = scaledY;
                }
            }
        }
        else
        {
            coordinates[series][(vertexCounts[series]++)] = scaledX;
            coordinates[series][(vertexCounts[series]++)] = scaledZ;
            coordinates[series][(vertexCounts[series]++)] = scaledY;
        }
    }
    
    /**
     * Stores one axis value under its key, rebuilds when keys run backwards, then plots any keys
     * that are now complete. A series index past the map list is ignored.
     */
    @Override
	public void addPoint(int series,Double key, Double obj, boolean lastCycle)
	{
        if (series >= seriesMaps.size())
            return;

        HashMap m = (HashMap) seriesMaps.get(series);
        // With a positive step, snaps the key to the nearest multiple of it, so the three axis
        // values for one instant meet under one key; step 0.1 turns 0.34 into 0.3.
        key = Math.rint(key / this.getStep()) * this.getStep();

        m.put(key, obj);

        // A key below the last one, such as a run restarting at 0 after reaching 10, empties the
        // plot before drawing.
        if (key < lastKey)
        {
            this.rebuild();
        }
        this.drawPending(lastCycle);

        lastKey = key;
	}

    /**
     * Builds a new panel on each call, with the universe's canvas panel in the center and a
     * key-help table below.
     */
    @Override
    public JPanel getPanel()
    {
    	JPanel panel = new JPanel(new BorderLayout());
    	
        String[] strs = new String[] { "Key", "Behavior" };

        String[][] vals = new String[][] { { "Rotate", "Left Click + Drag" },
                { "Move Forward/Left/Back/Right", "I/J/K/L" },
                { "Move Up/Down", "CTRL-I/CTRL-K" }, };

        JTable d = new JTable(vals, strs);
        d.setBackground(new Color(255, 255, 200));
        d.setGridColor(new Color(255, 255, 200));
        d.setAlignmentX(0.5f);
        
        panel.add(universe.getViewer().getJPanel(0),BorderLayout.CENTER);
        panel.add(d,BorderLayout.SOUTH);
        
        return panel;
    }

    /**
     * Nothing happens here; points are drawn as they arrive in addPoint.
     */
    @Override
	public void refresh(boolean lastCycle)
	{         
	}

    /**
     * rebuild only resizes the buffers when this value is positive.
     */
    public double getStep()
    {
    	return 0;
    }
    
    /**
     * The axis minimum comes from the model's getXValueAt and the maximum from getYValueAt, both
     * indexed by axis number.
     */
    private Double getMin(int axis)
    {
    	return model.getXValueAt(axis);
    }
    
    private Double getMax(int axis)
    {
    	return model.getYValueAt(axis);
    }
    
    /**
     * Returns the live buffers the geometry reads, not copies.
     */
    public float[][] getCoordinates()
    {
        return coordinates;
    }
    
    /**
     * Resets the series maps and the plot, then creates numSeries empty maps and reads axis ranges
     * for the first three. The ranges are read before rebuild, so the axes drawn now show them.
     */
    @Override
	public synchronized void update(int seriesSotType, int numSeries, boolean st)
	{
		stacked = st;
    	        
        this.seriesMaps.clear();      
        for (int i = 0; i < numSeries; i++)
            this.updateRange(i);
        this.rebuild();

        // drawPending reads maps 0 to 2, so it needs numSeries of at least 3.
        for (int i = 0; i <  numSeries; i++)
        {
        	HashMap m = new HashMap<Double,Object>();
            seriesMaps.add(m);
            this.updateRange(i);
        }      
	}

    /**
     * Types other than 0, 1 and 2 change nothing; the model's Double is narrowed to float.
     */
    public void updateRange(int type)
    {
        switch (type)
        {
        case X_AXIS:
            xMin = new Double(getMin(0)).floatValue();
            xMax = new Double(getMax(0)).floatValue();
            break;
        case Y_AXIS:
            yMin = new Double(getMin(1)).floatValue();
            yMax = new Double(getMax(1)).floatValue();
            break;
        case Z_AXIS:
            zMin = new Double(getMin(2)).floatValue();
            zMax = new Double(getMax(2)).floatValue();
            break;
        }        
    }
    
    /**
     * This view supplies no parameter panel.
     */
    @Override
    public ParameterPanel getControls()
    {
        return null;
    }
}
