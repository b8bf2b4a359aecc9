/*
 * Gives scripts a handle on a spinner widget that has a main part (min, max, decimals, value) and
 * an exponent part (exponent, exponent min, max, decimals and value). The constructor only records
 * whichever settings the script supplied. reset looks up the matching SpinnerElement by name,
 * executes it, binds it to the container's console and then pushes the recorded settings into it.
 * Every getter and setter goes through that element. Before an element is attached, getters return
 * 0 and setters do nothing. The spinner's reading comes from the element's current value, and
 * currentValue exposes it as a Double.
 */
package nova.script.host;

import nova.script.Engine;
import nova.script.NSScope;
import nova.script.host.nvlink.ComponentProxy;
import nova.visual.doc.SpinnerElement;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;

public class Spinner extends ComponentProxy implements Control {

    /**
     * These nine fields hold the constructor's optional settings. Each stays null when its
     * argument was null or the JavaScript undefined value, and getProxy later applies only the
     * non-null ones to the element.
     */
    private Double lo = null;
    private Double hi = null;
    private Double value = null;
    private Double base = null;
    private Double eLo = null;
    private Double eHi = null;
    private Double eValue = null;
    private Integer mDec = null;
    private Integer eDec = null;

    /**
     * Resolved once at class load by evaluating the global name newSpinner in the engine.
     * newSpinner calls it with the global scope as both scope and this.
     */
    private static NativeFunction spinnerCtor = (NativeFunction) Engine.evalGlobal("newSpinner");

    /**
     * The ten arguments are passed positionally, so their order must match the order the
     * ten-argument constructor reads them.
     */
    public static Spinner newSpinner(String name,  Object lo, Object hi,Object mDec, Object value, Object base,
                                     Object eLo, Object eHi, Object eDec, Object eValue) {
        return (Spinner) spinnerCtor.call(Context.getCurrentContext(), Engine.globalScope,
                Engine.globalScope, new Object[] {name, lo,hi,mDec, value,base, eLo, eHi,eDec, eValue});
    }
    
    /**
     * Stays null until getProxy finds the element by name. Every accessor checks it first and
     * treats a missing element as a 0 result or a no-op.
     */
    private SpinnerElement doc;
    
    public String getClassName() {
        return "Spinner";
    }
    
    public Object getNovaType() {
        return getClassName();
    }
    
    public Spinner() {
    }
    
    /**
     * Each argument is skipped when it is null or undefined, leaving its field null so the element
     * keeps its own setting. Otherwise jsToJava converts it; for example, a JS number 3 passed as
     * mDec becomes Integer 3.
     */
    public Spinner(String name,  Object lo, Object hi,Object mDec, Object value, Object base,
            Object eLo, Object eHi, Object eDec, Object eValue) {
        super(name);
        if (lo != Context.getUndefinedValue() && lo != null) {
            this.lo = (Double) Context.jsToJava(lo, Double.class);
        }
        if (hi != Context.getUndefinedValue() && hi != null) {
            this.hi = (Double) Context.jsToJava(hi, Double.class);
        }        
        if (mDec != Context.getUndefinedValue() && mDec != null) {
            this.mDec = (Integer) Context.jsToJava(mDec, Integer.class);
        }                
        if (value != Context.getUndefinedValue()&&value != null) {
            this.value = (Double) Context.jsToJava(value, Double.class);
        }
        if (base != Context.getUndefinedValue() && base != null) {
            this.base = (Double) Context.jsToJava(base, Double.class);
        }

        if (eLo != Context.getUndefinedValue() && eLo != null) {
            this.eLo = (Double) Context.jsToJava(eLo, Double.class);
        }
        if (eHi != Context.getUndefinedValue() && eHi != null) {
            this.eHi = (Double) Context.jsToJava(eHi, Double.class);
        }        
        if (eDec != Context.getUndefinedValue() && eDec != null) {
            this.eDec = (Integer) Context.jsToJava(eDec, Integer.class);
        }                
        if (eValue != Context.getUndefinedValue()&&eValue != null) {
            this.eValue = (Double) Context.jsToJava(eValue, Double.class);
        }    }

    /**
     * Returns 0 while no element is attached, so an unattached spinner reads the same as one whose
     * minimum really is 0.
     */
    public double getMLo() {
        return (doc==null) ? 0 : doc.getMin();
    }	
    
    /**
     * Range and decimal setters call pushToView after each change so the widget shows it at once.
     * Without an element the call is dropped and the recorded constructor value is left as it was.
     */
    public void setMLo(double lo) {
    	if (doc!=null) {
    		doc.setMin(lo); 
    		doc.pushToView();
    	}
    }     
    
    public double getMHi() {
        return (doc==null) ? 0 : doc.getMax();
    }	
    
    public void setMHi(double hi) {
    	if (doc!=null) {
    		doc.setMax(hi); 
    		doc.pushToView();
    	}
    }       
    
    public int getMDec() {
        return (doc==null) ? 0 : doc.getDecimals();
    }	
    
    public void setMDec(int decimals) {
    	if (doc!=null) {
    		doc.setDecimals(decimals); 
    		doc.pushToView();
    	}
    }        
           
    /**
     * This method is synchronized together with setMValue, getEValue, setEValue and getValue, so
     * value reads and writes on one spinner do not interleave.
     */
    public synchronized double getMValue() {
        return (doc==null) ? 0 : doc.getValue();
    }	
    
    /**
     * Goes through setViewValue and, unlike the range setters, is not followed by pushToView.
     */
    public synchronized void setMValue(double value) {
    	if (doc!=null) {
    		doc.setViewValue(value); 
    	}
    }                
    
    /**
     * The E-prefixed accessors map onto the element's exponent settings in the same pattern as the
     * main ones above.
     */
    public double getEBase() {
        return (doc==null) ? 0 : doc.getExponent();
    }	
    
    public void setEBase(double base) {
    	if (doc!=null) {
    		doc.setExponent(base); 
    		doc.pushToView();
    	}
    }        
    
    public double getELo() {
        return (doc==null) ? 0 : doc.getExponentMin();
    }	
    
    public void setELo(double lo) {
    	if (doc!=null) {
    		doc.setExponentMin(lo); 
    		doc.pushToView();
    	}
    }     
    
    public double getEHi() {
        return (doc==null) ? 0 : doc.getExponentMax();
    }	
    
    public void setEHi(double hi) {
    	if (doc!=null) {
    		doc.setExponentMax(hi); 
    		doc.pushToView();
    	}
    }       
    
    public int getEDec() {
        return (doc==null) ? 0 : doc.getExponentDecimals();
    }	
    
    public void setEDec(int decimals) {
    	if (doc!=null) {
    		doc.setExponentDecimals(decimals); 
    		doc.pushToView();
    	}
    }        
           
    public synchronized double getEValue() {
        return (doc==null) ? 0 : doc.getExponentValue();
    }	
    
    public synchronized void setEValue(double value) {
    	if (doc!=null) {
    		doc.setExponentValue(value); 
    	}
    }                
        
    /**
     * The argument is cast straight to Double, so a script value of any other type fails with a
     * ClassCastException.
     */
    public void setValue(Object value) {
    	if (doc!=null) {
    		doc.setViewValue((Double)value); 
    	}
    }
    
    /**
     * Yields the boxed Double 0.0 rather than an Integer when unattached, which keeps the Double
     * cast in currentValue valid.
     */
    public synchronized Object getValue() {
        return (doc==null) ? 0.0 : doc.getCurrentValue();
    }
    
    /**
     * Ignores the clock and scope and reports success even when no element could be found.
     */
    public boolean reset(Clock clock, NSScope scope) {
        reset();
        return true;
    }
    
    /**
     * Attaches only once. Later resets keep the existing element and do not reapply the recorded
     * settings.
     */
    public void reset() {
        if (doc==null) { getProxy(); }
    }
    
    /**
     * The element is executed and bound to the console before any setting is applied. Settings
     * then go in the order min, max, decimals, value, followed by the exponent group, so a
     * recorded value is set only after its limits.
     */
    private void getProxy() {
        
        // Without a name there is nothing to look up, and doc stays null.
        if (name==null) {
            return;
        }     
        
        this.doc = (SpinnerElement) findProxy(name, SpinnerElement.class);
        
        if (doc==null) {
            return;
        }
        
        doc.execute();        
        doc.runOnConsole(container.getConsole());

        //sets the view now that vce is created
        if (lo != null) {
            setMLo(lo);
        }        
        if (hi != null) {
            setMHi(hi);
        }     
        if (mDec != null) {
            setMDec(mDec);
        }          
        if (value != null) {
            setMValue(value);
        }
        if (base != null) {
            setEBase(base);
        }        
        if (eLo != null) {
            setELo(eLo);
        }        
        if (eHi != null) {
            setEHi(eHi);
        }     
        if (eDec != null) {
            setEDec(eDec);
        }          
        if (eValue != null) {
            setEValue(eValue);
        }
    }

    /**
     * Strobes have no effect on a spinner.
     */
    public void strobe(Object d) {

    }

    
    @Override
    public String toString() {
        // The name appears only once an element is attached; before that the text is "[Object
        // Spinner ]".
        return String.format("[Object Spinner %s]", (doc == null) ? ""
                : name);
    }
    
    /**
     * Any arguments are ignored.
     */
    public Object value(Object... args) {
        return getValue();
    }
    
	public Object jsGet_value() {
		return getValue();
	}
	
	public void jsSet_value(Object obj) {
		setValue(obj);
	}
	
	@Override
	public Simulator getContainer() {
		return container;
	}
	
	/**
	 * Relies on getValue always yielding a Double.
	 */
	@Override
	public Double currentValue() {
		return (Double)getValue();
	}	
	    
}
