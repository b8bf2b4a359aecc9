/*
 * Snapshot of a simulation panel's start, end and dt in thousandths, its speed and its method. It
 * is read from a SimControlPanel and written back to one.
 */
package nova.visual.util;

import nova.script.host.Clock.Method;

public class SimSettings {
    
    public Integer start;
    public Integer end;
    public Integer dt;
    public Integer speed;
    public Method method;

    public SimSettings(Integer start, Integer end, Integer dt, Integer speed,
            Method method) {
        this.start = start;
        this.end = end;
        this.dt = dt;
        this.speed = speed;
        this.method = method;
    }
    public SimSettings(SimControlPanel panel) {
        this (panel.getStart(), panel.getEnd(), panel.getDt(), panel.getSpeed(), 
                panel.getMethod());
    }

    /**
     * start, end and dt are unboxed into the panel's int setters, so they must be non-null here.
     */
    public void apply(SimControlPanel panel) {
        panel.setStart(start);
        panel.setEnd(end);
        panel.setDt(dt);
        panel.setMethod(method);
        // Speed goes last, and setSpeed also pushes the derived delay to the console.
        panel.setSpeed(speed);
        
    }
    
    @Override
    public String toString() {
        // Prints as "start end dt method", for example "0 10000 1000" followed by the method's
        // toString.
        return String.format("%d %d %d %s", start, end, dt, method.toString());
    }
}
