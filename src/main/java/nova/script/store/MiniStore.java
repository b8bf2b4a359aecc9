/*
 * Keeps time-stamped values in two parallel vectors and trims the oldest pair when the count
 * passes history; get needs an exact time match.
 */
package nova.script.store;

import java.util.Vector;



public class MiniStore {
    private Vector times = new Vector();
    private Vector values = new Vector();
    private Integer history = 0;


    public MiniStore() {
    }


    public void clear() {
        times.clear();
        values.clear();
    }

    public void put(Double time, Object val) {
        times.add(time);
        values.add(val);
        // With history at its default of 0, each put is removed at once, so setHistory must be
        // called first.
        if (times.size() > history)
            { times.remove(0);
              values.remove(0);
        }
    }

    public Object get(Double time) {
    	int idx = times.indexOf(time);
    	return (idx == -1) ? null : values.elementAt(idx);
    }

    public Integer getHistory() {
        return history;
    }

    public void setHistory(Integer history) {
        this.history = history;
    }

}
