/*
 * Holds a time series as a Hashtable from time to value, plus a Vector of its times; get searches
 * that vector by binary search, so it must stay ascending. A read at a time between samples
 * returns the nearest recorded value, and a read before the first sample fails. The arithmetic
 * methods combine this series with a number or with another series through a BinOp, either
 * building a new TimeFunc or rewriting this one. purge drops samples that are older than a window
 * derived from history.
 */
package nova.script.store;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.NativeFunction;
import org.mozilla.javascript.ScriptableObject;

public class TimeFunc {
    private Hashtable table;
    private Vector keys = new Vector();
    private Integer history = 0;

    public TimeFunc() {
        table = new Hashtable();
    }

    /**
     * Sorts the table's keys so the key vector is ascending from the start; every key must be a
     * Double or the array store fails.
     */
    public TimeFunc(Hashtable table) {
        this.table = table;
        Double[] dblKeys = ((Double[])table.keySet().toArray(new Double[0]));
        Arrays.sort(dblKeys);
        keys.addAll(Arrays.asList(dblKeys));
    }


    /**
     * Appends without sorting, so get's binary search works only if times are put in increasing
     * order.
     */
    public void put(Double time, Object val) {
        table.put(time, val);
        keys.add(time);
    }

    public void remove(Double time) {
        table.remove(time);
        keys.remove(time);
    }

    public void clear() {
    	table.clear();
    	keys.clear();
    }

    public Object get(Double time) {

        if (keys.size() == 0)
            throw Context.reportRuntimeError("Error: value unavailable");

    	if (table.containsKey(time))
    		return table.get(time);

    	// A request earlier than the first time by more than 0.000001 is an error; within that
    	// tolerance it falls to position 0 and returns the first value.
    	Double oldestKey = (Double)keys.elementAt(0);
    	if (time < oldestKey - 0.000001)
            throw Context.reportRuntimeError("Error: Requesting value at a time prior to recorded history");

    	// Example with keys 1.0, 2.0, 4.0 and time 3.5: the search returns -3, so position becomes
    	// 2 and the neighbours are 2.0 and 4.0. Since 1.5 is not less than 0.5, the value at 4.0
    	// is returned; exact ties also go to the later sample.
    	int position = Collections.binarySearch(keys, time);
        if (position < 0) position = -(position+1);
    	
        if (position == 0) return table.get(keys.elementAt(0));

    	if (position >= keys.size())
    		return table.get(keys.elementAt(keys.size()-1));
    	
    	
    	Double timeStart = (Double)keys.elementAt(position-1);
    	Double timeEnd = (Double)keys.elementAt(position);
    		
    	Object valStart = table.get(timeStart);
    	Object valEnd = table.get(timeEnd);	

        // the value recorded nearest to the requested time wins
        if (time - timeStart < timeEnd - time)
        	return valStart;
        else
        	return valEnd;
    }

    public void purge(Double time, double stepSize) {
    
        if (history == 0) return;

        // The window is in time units: history 3 with stepSize 0.5 gives (3+2)*0.5 = 2.5,
        // truncated to 2, so samples more than 2 before time are dropped.
        int histIdx = (int)((history+2) * stepSize);
    	if (histIdx == 0)
    	{
    		table.clear();
    		keys.clear();
    	}

        synchronized (keys)
        {
            // Keys are ascending, so the walk stops at the first sample still inside the window,
            // and everything before it has already been removed.
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Double t = (Double)it.next();
                if (time - t <= histIdx) return;
                table.remove(t);
                it.remove();
            }
        }
    }

    public Double[] getAllKeys() {
        return (Double[]) keys.toArray(new Double[0]);
    }

    public Object[] getAllValues() {
        Vector vals = new Vector();
        for (Double d : (Vector<Double>)keys)
            vals.add(get(d));
        return vals.toArray();
    }


    public Integer getHistory() {
        return history;
    }

    public void setHistory(Integer history) {
        this.history = history;
    }


    /**
     * Adds every value as a number and skips null entries; an empty series gives 0.
     */
    public Double sum() {
    	Double ans = 0d;
        for (Double d : (Vector<Double>)keys)
        {
        	Number n = (Number)get(d);
        	if (n == null) continue;
        	ans += n.doubleValue();
        }
        return ans;
    }



    interface BinOp {
        public Double op(Double x, Double y);
    }
    

    private Collection mergeKeys(Collection ks) {
        HashSet s = new HashSet();
        s.addAll(keys);
        s.addAll(ks);
        Double[] allKeys = (Double[]) s.toArray(new Double[0]);
        Arrays.sort(allKeys);
        return Arrays.asList(allKeys);
    }

    /**
     * Applies op(value, v) at each existing time, counting a null value as 0, and returns a new
     * series over the same times.
     */
    private TimeFunc operate(Double v, BinOp op) {
        Hashtable res = new Hashtable();
        for (double t : (Vector<Double>)keys) {
            Number d1 = (Number)get(t);
            if (d1 == null) d1 = 0d;
            Double d = op.op(d1.doubleValue(), v);
            res.put(t, d);
        }
        return new TimeFunc(res);
    }

    /**
     * Works over the sorted union of both series' times and reads each side through get, so a time
     * missing on one side takes that side's nearest sample. get throws if either series is empty
     * or if the union holds a time earlier than that series' first sample.
     */
    private TimeFunc operate(TimeFunc tf, BinOp op) {
        Collection allKeys = mergeKeys(tf.keys);
        Hashtable r = new Hashtable();
        for (double t : (Collection<Double>)allKeys) {
            Number d1 = (Number)get(t);
            if (d1 == null) d1 = 0d;
            Number d2 = (Number)tf.get(t);
            if (d2 == null) d2 = 0d;
            Double d = op.op(d1.doubleValue(), d2.doubleValue());
            r.put(t, d);
        }
        return new TimeFunc(r);
    }

    /**
     * Rewrites values in place at this series' own times; it reads the table directly, so no
     * nearest-sample lookup happens.
     */
    public void opToMe(Double v, BinOp op) {
        for (double t : (Vector<Double>)keys) {
            Number d1 = (Number)table.get(t);
            if (d1 == null) d1 = 0d;
            Double d = op.op(d1.doubleValue(), v);
            table.put(t, d);
        }
    }

    public void opToMe(TimeFunc tf, BinOp op) {
        Collection allKeys = mergeKeys(tf.keys);
        // Keys are replaced by the union before the loop. get on a time new to this series
        // therefore finds it exactly and reads its absent table entry, which counts as 0, while tf
        // still answers with its nearest sample.
        keys.clear();
        keys.addAll(allKeys);
        for (double t : (Vector<Double>)keys) {
            Number d1 = (Number)get(t);
            if (d1 == null) d1 = 0d;
            Number d2 = (Number)tf.get(t);
            if (d2 == null) d2 = 0d;
            Double d = op.op(d1.doubleValue(), d2.doubleValue());
            table.put(t, d);
        }
    }

    /**
     * Calls the script function with (value, time) for each time, passing null values as 0, and
     * keeps whatever it returns, numeric or not, in a new series.
     */
    public TimeFunc map(NativeFunction fn, ScriptableObject global) {
        Hashtable res = new Hashtable();
        for (double t : (Vector<Double>)keys) {
            Number d1 = (Number)table.get(t);
            if (d1 == null) d1 = 0d;
            Object[] args = new Object[] {d1, t};
            Object obj = fn.call(Context.getCurrentContext(), global, global, args);
            res.put(t, obj);
        }
        return new TimeFunc(res);
    }

    
    public void addToMe(TimeFunc rhs) {
        opToMe(rhs, ADD);
    }
    

    static final BinOp ADD = new BinOp() {
        public Double op(Double x, Double y) { return x + y; }
    };

    public TimeFunc add(Double lhs) {
        return operate(lhs, ADD);
    }

    static final BinOp SUBTRACT = new BinOp() {
        public Double op(Double x, Double y) { return x - y; }
    };

    public TimeFunc subtract(Double lhs) {
        return operate(lhs, SUBTRACT);
    }

    static final BinOp MULTIPLY = new BinOp() {
        public Double op(Double x, Double y) { return x * y; }
    };

    public TimeFunc multiply(Double lhs) {
        return operate(lhs, MULTIPLY);
    }

    static final BinOp DIVIDE = new BinOp() {
        public Double op(Double x, Double y) { return x / y; }
    };

    public TimeFunc divide(Double lhs) {
        return operate(lhs, DIVIDE);
    }

    public TimeFunc add(TimeFunc lhs) {
        return operate(lhs, ADD);
    }

    public TimeFunc subtract(TimeFunc lhs) {
        return operate(lhs, SUBTRACT);
    }

    public TimeFunc multiply(TimeFunc lhs) {
        return operate(lhs, MULTIPLY);
    }

    public TimeFunc divide(TimeFunc lhs) {
        return operate(lhs, DIVIDE);
    }

}
