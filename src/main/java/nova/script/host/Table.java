/*
 * Binds a script-side table to a TableDoc view and keeps that view's columns in step with the
 * model. reset attaches the clock and finds the document by name, giving up if the document is
 * unpinned inside a container whose type is not NONE. For each display group it then sets the
 * title and matches the group's entities, by position, to existing table items or new ones.
 * Finally it resets the document and refreshes it at the clock's start. strobe refreshes the
 * document at the current time while the run has not passed its end, and isVisible drops a
 * document that has become detached.
 */
package nova.script.host;

import java.util.Vector;

import nova.common.ColoredEntity;
import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.visual.doc.TableDoc;
import nova.visual.doc.display.DisplayInfo;
import nova.visual.view.display.TableDisplay;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;

public class Table extends ComponentProxy implements Display {
	
    /**
     * Resolved once at class load from the global name newTable; newTable calls it with the global
     * scope as both scope and this.
     */
    private static NativeFunction tableCtor = (NativeFunction) Engine.evalGlobal("newTable");

    public static Table newTable(String name) {
        return (Table) tableCtor.call(Context.getCurrentContext(), Engine.globalScope,
                Engine.globalScope, new Object[] {name});
    }

    /**
     * Null while no document is attached; several methods test it to decide whether to act.
     */
    public TableDoc doc;   
    public Vector labels;

    public Table() {
    }
       
    public Table(String name) {
        super(name);
    }    
    
    public String getClassName() {
        return "Table";
    }
    
    /**
     * A plain reset is a HARD reset.
     */
    public boolean reset(Clock clock, NSScope scope) {
        return reset(clock, scope, Simulator$ResetType.HARD);
    }

    @Override
    public boolean reset(Clock clock, NSScope scope, Simulator$ResetType type) {
        super.reset(clock);
        // A null clock fails this test and raises a script runtime error.
        if (clock instanceof Clock) {
            this.clock = clock;
        } else {
            throw Context.reportRuntimeError("Error at " + this + ": " +  clock +
                    " is not a Clock");
        }

        // The document is looked up only when none is held; reset fails if the lookup finds
        // nothing.
        if (doc==null) {
            // attaches the document to 
            doc = (TableDoc) findProxy(this.name, TableDoc.class);
            
            if (doc==null) {
                return false;
            }
            
            // An unpinned table is detached, and reset fails, when its container's type is
            // anything but NONE. The cast assumes the container is a Capsule.
            if (!(doc.isPinned())) {
                if (((Capsule)container).containerType!=Capsule.ContainerType.NONE) {
                    doc = null;
                    return false;
                }
            }        
        }

        getDisplayables();
        
        // converts the titles to a vector of labels
        this.labels = new ArrayConverter().toJava(title,String.class);
        
        // sets the number of charts
        int charts = displayGroups.size();
        // One display per group, so group i fills display i.
        doc.setDisplayCount(charts);
        
        // iterates over all groups
        for (int i = 0; i < charts; i++) {
            Vector group = (Vector) displayGroups.elementAt(i);
            DisplayInfo dinfo = doc.getDisplay(i);
            // Groups beyond the number of labels get a null title and keep their display's current
            // title.
            String title = i<labels.size() ? (String)labels.elementAt(i):null;
            
            /*
             * Each group holds the named comps for one view
             * Local series are taken from displayable
             * Referenced series are followed if table id exists
             */
            
            // adjusts the title
            if (title!=null) {
                dinfo.setTitle(title);
            }
            
            // Items are matched by position. Existing ones get the new series, and only missing
            // positions get new items; for example, three entities and two existing items create
            // one.
            int index = 0;
            for (ColoredEntity named : (Vector<ColoredEntity>) group) {
                TableDisplay item = (TableDisplay) dinfo.getItem(index);
                if (item!=null) {
                    // sets the series
                    item.setSeries(named);
                    // An entity owned by another container gets that container's tableId on its
                    // item.
                    if ((named instanceof NSComponent)
                            && ((NSComponent) named).container != this.container) {
                        item.setTableId(((NSComponent) named).container.tableId);
                    }
                    index++;
                    continue;
                }  

                // adds the item
                item = new TableDisplay(named,getPinNo(),"",2);
                // New items get the same series and tableId handling as reused ones before they
                // are added.
                item.setSeries(named);
                if ((named instanceof NSComponent)
                        && ((NSComponent) named).container != this.container) {
                    item.setTableId(((NSComponent) named).container.tableId);
                }
                dinfo.addItem(item);                    
                index++;
            }
        }
        
        // resets the values
        doc.reset(clock, type);
        
        // sets the reset in the canvas
        doc.reset(type);
        
        // The first refresh shows the clock's starting time.
        doc.refresh(clock.low);
        
        return true;
    }
        
    /**
     * Requires an attached document.
     */
    public void reset() {
        doc.reset(Simulator$ResetType.HARD);
    }
      
    public void strobe(Object strobe) {
        // Strobes after the end of the run are ignored, so the displayed time stops at the last
        // step; a summed time within the clock's 1e-6 of the end is that step.
        if (doc==null||clock==null||clock.current>clock.high+1e-6) {
            return;
        } else {
            doc.refresh(clock.current);
        }
    }
    
    public void init(SimManagers$DisplayManager manager) {
    }

    public void show() {
    }

    @Override
    public String toString() {
    	return String.format("[Table %s]", (doc==null) ? "":name);
    }
    
	public Simulator getContainer() {
		return container;
	}
	
	/**
	 * Re-runs the lookup for the new container and reports whether a document was found and is
	 * still attached.
	 */
	public boolean setContainer(Simulator container) {
		super.setContainer(container);
        // attaches the document to 
        doc = (TableDoc) findProxy(this.name, TableDoc.class);        
        return isVisible();
	}
	
	public boolean isVisible() {
		if (doc==null) return false;
		
        // A detached document is dropped so the next reset looks it up again.
        if (!doc.isAttached()) {
            doc = null;
            return false;
        }
        return true;
	}

    @Override
    public boolean isPinned() {
        return (doc==null) ? false:doc.isPinned();
    }
    
	public void setPinned(boolean pinned) {
        if(doc!=null) {
            doc.setPinned(pinned);
        }
    }
	
	/**
	 * Sorts after any VPlugin and ties with everything else.
	 */
	public int compareTo(Object disp) {
		if (disp instanceof VPlugin) {
			return 1;
		}
		
		return 0;
	}	
	
	/**
	 * A table has no value of its own; this is always 0.0.
	 */
	public Double currentValue() {
		return 0.0;
	}
}
