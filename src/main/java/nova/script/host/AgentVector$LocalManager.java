/*
 * Hands out sequential agent ids from zero; resetIds restarts the count.
 */
package nova.script.host;

class AgentVector$LocalManager
		implements
			SimManagers$AgentManager {
	Integer nextId = 0;

	public void resetIds() {
		nextId = 0;
	}
	public int getNextId() {
		return nextId++;
	}
}
