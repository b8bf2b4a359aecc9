package nova.script.host;

import java.awt.Color;
import java.util.Vector;

import nova.common.ColoredEntity;
import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.script.host.nvlink.ComponentProxy;
import nova.visual.doc.GraphElement;
import nova.visual.doc.PlotKind;
import nova.visual.doc.display.GraphInfo;
import nova.visual.view.display.GraphDisplay;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;

/**
 * This {@link Display} component shows its displayables on a graph proxy.
 */
public class Graph extends ComponentProxy implements Display {
    
    /**
	 * Script function "newGraph" used to create graphs.
	 */
	private static NativeFunction newGraphFunction = (NativeFunction) Engine
			.evalGlobal("newGraph");
    
    /**
	 * Create a new Graph through the script function "newGraph".
	 * 
	 * @param name Name to assign to the graph
	 * @return The new graph
	 * @see Graph
	 */
	public static Graph newGraph(String name) {
		return (Graph) newGraphFunction.call( // function to call
				Context.getCurrentContext(), // context of the caller
				Engine.globalScope, // target scope for the function
				Engine.globalScope, // this object
				new Object[]{name}); // arguments to the function
	}
	
	public Graph() {
		super();
	}
	
	public Graph(String nm) {
		super(nm);
	}

    /**
     * Raw script values, converted into the vectors below on each reset.
     */
    public Object labels, chartTypeNames, scatterFlagNames;

    private Vector titles, chartTypes, scatterFlags;

    /** The graph in the diagram that shows the displayables */
    private GraphElement proxy;
    
    /** Colors assigned in turn to series that have no color of their own */
    public static Color[] palette = {
        Color.blue, Color.red, Color.green, Color.magenta, Color.cyan, Color.black
    };
    
    /** Current position in the color array */
    private int colorIndex = 0;
    
    @Override
	public String getClassName() {
		return Graph.class.getSimpleName();
	}

	@Override
    public boolean reset(Clock clock, NSScope scope) {
        return reset(clock, scope, Simulator$ResetType.HARD);
    }

    @Override
    public boolean reset(Clock clock, NSScope scope, Simulator$ResetType resetType) {
        super.reset(clock);
        if (!(clock instanceof Clock)) throw Context.reportRuntimeError(
                "Error at " + this + ": " + clock + " is not a Clock");
        this.clock = clock;
        // A held proxy is reused; without one, reset fails and nothing is configured.
        if ( proxy == null ) {
            proxy = (GraphElement) findProxy(name, GraphElement.class);
            if ( proxy == null ) return false;
            // An unpinned graph inside a capsule whose container type is not NONE is dropped, and
            // reset fails.
            if (!proxy.isPinned() && ((Capsule) container).containerType != Capsule.ContainerType.NONE) {
                // an unpinned graph inside a container is not shown
                proxy = null;
                return false;
            }
        }
        getDisplayables();
        colorIndex = 0;
        // extract titles and chart types from their containers and translate them
        titles = new ComponentProxy.ArrayConverter().toJava(title, String.class);
        chartTypes = new ComponentProxy.ArrayConverter().toJava(chartTypeNames, String.class);
        scatterFlags = new ComponentProxy.ArrayConverter().toJava(scatterFlagNames, String.class);
        // One graph per display group; setGroupCount resizes the proxy to match.
        int n = displayGroups.size();
    	proxy.setDisplayCount( n ); // reallocate
    	for ( int i = 0; i < n; i++ ) {
    		// configure each graph
    		GraphInfo xInfo = proxy.getPageAt( i );
    		// A missing title, chart type or scatter flag leaves that graph's setting as it was.
    		String title = i < titles.size() ? (String) titles.elementAt(i) : null;
    		if ( title != null ) xInfo.setTitle( title );
    		// Chart names are matched to PlotKind constant names by upper-casing, so "scatter"
    		// finds SCATTER.
    		String chartType = i < chartTypes.size() ? ((String) chartTypes.elementAt(i)).toUpperCase() : null;
    		try {
    			// An unknown name throws IllegalArgumentException, which is swallowed and leaves
    			// the plot kind unchanged; series are still added.
    			PlotKind k = chartType == null ? null : (PlotKind) Enum.valueOf(PlotKind.class, chartType);
    			if ( k != null )
    				xInfo.setType( k );
    			else // timeseries
    				xInfo.setType( PlotKind.TIMESERIES );
    			// if scatter
    			if ( k == PlotKind.SCATTER ) {
    				// Only the text "true", in any case, turns scatter on.
    				Boolean scatter = i < scatterFlags.size() ? new Boolean ( ((String) scatterFlags.elementAt(i)))
    					.booleanValue() : false;
    				if ( scatter != null ) xInfo.setConnect( scatter.booleanValue() );
    			}
    		} catch ( IllegalArgumentException e ) {
    		}
    		// The palette restarts for each graph, so every graph's first uncoloured series is
    		// blue.
    		colorIndex = 0;
    		int j = 0;
    		for ( ColoredEntity entity : (Vector<ColoredEntity>) displayGroups.elementAt(i) ) {
    			// Existing series are reused by position; only a new series is given a colour.
    			GraphDisplay v = (GraphDisplay) xInfo.getItem( j );
    			if ( v == null ) {
    			    Color color = entity.getColor() == null ? palette[colorIndex] : entity.getColor();
    			    if (entity.getColor() == null) {
                        // The palette index moves on only for entities with no colour of their
                        // own, and wraps after six.
                        colorIndex = (colorIndex + 1) % palette.length;
                    }
    			    // add a new series
    				v = new GraphDisplay( entity, getPinNo(), "AUTO", 0, 0, "", color, 2 );
    				xInfo.addItem( v );
    			}
    			// A reused series is rebound to the current entity.
    			v.setSeries( entity ); // change source if necessary
    			j++;
    		}
    	}
    	proxy.reset( clock, resetType );
    	proxy.reset(resetType);
        // Draws the starting point at the clock's low time.
        proxy.refresh(clock.low);
        return true;
    }

    @Override
    public void reset() {
    	proxy.reset( Simulator$ResetType.HARD );
    }

    @Override
    public void strobe(Object arg) {
        // Does nothing without a proxy or clock, or once the clock is past its high time by more
        // than the clock's 1e-6 tolerance.
        if ( proxy == null || clock == null || clock.current > clock.high + 1e-6 ) return; // past the end time
        proxy.refresh(clock.current);
    }

	public Object id() {
		return id;
	}

	public void setId(Object object) {
		// A nonexistent value leaves the id unchanged; anything not convertible to a Long raises a
		// script error.
		if ( nonExist( object ) ) return;
		Object value = Context.jsToJava( object, Long.class );
		if ( value instanceof Long )
			setId((Long) value);
		else
			throw Context.reportRuntimeError( "Error at " + this + ": " + object + " is not an integer" );
	}

	public Object superId() {
		return superId;
	}

	public void setSuperId(Object object) {
		if ( nonExist( object ) ) return;
		Object value = Context.jsToJava( object, Long.class );
		if ( value instanceof Long )
			setSuperId((Long) value);
		else
			throw Context.reportRuntimeError( "Error at " + this + ": " + object + " is not an integer" );
	}

	public Object proxy() {
		return proxy;
	}

	// ==================================================================================
	//                                    Display interface
	// ==================================================================================
	
	public void init( SimManagers$DisplayManager displayManager ) { 
    		}

	public void show() {
		}
	
	public String toString() {
		return String.format( "[Object Graph %s]", proxy == null ? "" : name ); 
	}

	public Simulator getContainer() {
		return container;
	}

	public boolean setContainer(Simulator container) {
		super.setContainer(container);
		// The proxy is looked up again on every container change.
		proxy = (GraphElement) findProxy(name, GraphElement.class);
		return isVisible();
	}
	
	public boolean isVisible() {
		if ( proxy == null ) return false;
		if ( !proxy.isAttached() ) {
			// A proxy that is not showing is dropped, so the next reset looks it up again.
			proxy = null;
			return false;
		} else
			return true;
	}
	
	public boolean isPinned() {
		return proxy != null && proxy.isPinned();
	}
	
	public void setPinned( boolean b ) {
		if ( proxy != null ) proxy.setPinned( b ); 
	}

	public int compareTo(Object obj) {
		// Graphs rank after VPlugin displays and equal to all others.
		if ( obj instanceof VPlugin )
			return 1;
		else
			return 0;
	}

    public Double currentValue() {
        return 0.0;
    }

}
