/*
 * Declares read access to row and column counts, agents as a list and table, and birth and death
 * lists.
 */
package nova.script.host;

import java.util.Hashtable;
import java.util.Vector;

public interface SimManagers$DisplayManager {

    public int getRows();

    public int getCols();

    public Vector getAgentList();

    public Hashtable getAgentTable();

    public Vector getBirths();

    public Vector getDeaths();
}
