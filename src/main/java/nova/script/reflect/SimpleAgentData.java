/*
 * Agent record for scripts whose id, position and heading are fixed at construction; only value
 * can change later. isTrajChanged always answers true and resetTrajChanged does nothing, so any
 * consumer that checks it sees a changed trajectory every time.
 */
package nova.script.reflect;

import nova.script.host.nvlink.AgentDataProvider;

import org.mozilla.javascript.ScriptableObject;

public class SimpleAgentData extends ScriptableObject implements AgentDataProvider {
    private Integer id;
    private Double x;
    private Double y;
    private Double heading;
    private Double value;

	public SimpleAgentData() {}

    public SimpleAgentData(Integer id, Double x, Double y, Double heading, Double value) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.heading = heading;
        this.value = value;
    }

	public String getClassName() {
		return "SimpleAgentData";
	}

    @Override
    public boolean isTrajChanged() {
        return true;
    }

    @Override
    public void resetTrajChanged() {
    }

    @Override
    public double getX() {
        // Unboxes the stored Double, so on an instance made with the no-argument constructor getX,
        // getY and getId throw NullPointerException.
        return x;
    }

    @Override
    public double getY() {
        return y;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public Double getHeading() {
        return heading;
    }

    @Override
    public Double getValue() {
        return value;
    }

    @Override
    public void setValue(Double value) {
        this.value = value;
    }
}
