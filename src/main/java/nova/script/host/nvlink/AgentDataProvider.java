package nova.script.host.nvlink;

import java.util.Collection;

/**
 * Position and id are primitives and always have a value; heading and value are boxed Double, so
 * callers must allow for null.
 */
public interface AgentDataProvider {
    /**
     * Is the trajectory changed?
     * @return trajChanged
     */
    boolean isTrajChanged();

    /**
     * Reset trajChanged to false.
     */
    void resetTrajChanged();

    /**
     * Get x value
     * @return x
     */
    double getX();

    /**
     * Get y value
     * @return y
     */
    double getY();

    /**
     * Get agent's id
     * @return id
     */
    int getId();

    /**
     * Get the heading.
     * @return heading
     */
    Double getHeading();

    /**
     * Get the current value of the agent
     * @return value
     */
    Double getValue();

    /**
     * Update the value of the agent
     * @param value value
     */
    void setValue(Double value);

    /**
     * Source of a group of agents: their data, size, name, ids, births and deaths.
     */
    public interface AgentSource {
        /**
         * These collections are raw, so their element types are not fixed here and callers cast.
         */
        Collection getAgentData();
        Integer getSize();
        String getName();
        Collection getAgentIds();
        AgentDataProvider getAgentAt(int i);
        Collection getBirths();
        Collection getDeaths();
    }
}
