package nova.script.host;

import nova.script.util.Special;

/**
 * A value-holding control bound to the simulator it operates under.
 */
public interface Control extends Special {
	public void reset();
	public Object getValue();
	public void setValue(Object vect);

	/**
	 * @param container simulator under which control operates
	 */
	public boolean setContainer(Simulator container);

	/**
	 * @return Simulator under which the control operates
	 */
	public Simulator getContainer();
}
