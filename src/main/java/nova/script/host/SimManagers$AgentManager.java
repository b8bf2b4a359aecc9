/*
 * Declares two agent-id operations: resetting ids and obtaining the next id.
 */
package nova.script.host;

public interface SimManagers$AgentManager {

    void resetIds();

    int getNextId();
}
