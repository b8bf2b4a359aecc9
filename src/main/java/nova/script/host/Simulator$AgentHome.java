/*
 * Lets a grid place, move and remove agents by row and column, and report its dimensions.
 */
package nova.script.host;

public interface Simulator$AgentHome{
	public void moveAgentToCell(AgentWrapper agent,int newRow,int newColumn);
	public void initAgentInCell(AgentWrapper agent,int row,int column);
	public void removeAgentFromCell(AgentWrapper agent);
	public int getRows();
	public int getCols();
}
