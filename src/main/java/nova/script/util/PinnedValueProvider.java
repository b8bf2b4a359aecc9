package nova.script.util;

import nova.common.Channel;

/**
 * Two lookups of a value at t for a Channel: one keyed by element id, one by name.
 */
public interface PinnedValueProvider {

    /**
     * Returns the value at t
     * @param t     a t value
     * @param e        element id
     * @param channel the channel
     * @return a value of t
     */
    Object getValue(Double t, Integer e, Channel channel);

    /**
     * Returns the value at t
     * @param t     a t value
     * @param channel channel name
     * @param channel1 the channel
     * @return a value of t
     */
    Object getValue(Double t, String channel, Channel channel1);

}
