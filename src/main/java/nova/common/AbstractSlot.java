package nova.common;

import nova.visual.NVFrame;
import nova.visual.doc.util.AbstractDocNode;
import nova.visual.util.IndexedObj;
import nova.visual.view.VisualElement;

/**
 * Abstract class representing the most general data slot
 */
public abstract class AbstractSlot extends AbstractDocNode {
	/**
	 * Chains 0 to primaryCount-1 are primary and higher chains are secondary. With primaryCount 2,
	 * chains 0 and 1 are primary and chain 2 is secondary.
	 */
	protected int primaryCount = 0;
	protected int secondaryCount = 0;
	
	public AbstractSlot() { }
	public AbstractSlot(String name, int kind, NVFrame root) {
		super(name, Integer.valueOf(kind), root);
	}
	public AbstractSlot(VisualElement parentShape, int pinKind,
		    NVFrame root) {
		super(parentShape, Integer.valueOf(pinKind), root);
	}
	public AbstractSlot(VisualElement parentShape, NVFrame root) {
		super(parentShape, root);
	}
	
	public abstract int getSize();
	public abstract int getDepth();
	/** @return on-screen label for the pin */
	public abstract String getLabel(int chain);
	public abstract Scope getScope();
	public int getPrimaryCount() { return primaryCount; }
	public int getSecondaryCount() { return secondaryCount; }
	
	/**
	 * @return the CV for the given chain
	 */
	public IndexedObj[] getValues(int chain) {
		if(chain < getPrimaryCount())
			return getConnectionSet().getSources(this, chain);
		else
			return getConnectionSet().getTargets(this, chain);
	}

	/**
	 * Sets the CV for the given chain
	 */
	public void setValues(int chain, IndexedObj[] newCV) {
		// The primary and secondary setters of the connection set take their arguments in different
		// orders.
		if(chain < getPrimaryCount())
			getConnectionSet().replaceInputs(newCV, this, chain);
		else
			getConnectionSet().replaceOutputs(this, chain, newCV);
	}
	
	/**
	 * Removes the CV for the given chain
	 */
	public void clearValue(int chain) {
		if(chain < getPrimaryCount())
			getConnectionSet().clearIncoming(this, chain);
		else
			getConnectionSet().clearOutgoing(this, chain);
	}
	
	/**
	 * Only the chain counts are compared, not size or depth.
	 */
	public boolean isSameShape(AbstractSlot slot) {
		return (this.getPrimaryCount() == slot.getPrimaryCount()) &&
				(this.getSecondaryCount() == slot.getSecondaryCount());
		
	}
	
	/**
	 * This moves values: each non-null chain is cleared here, then set on the target. The target
	 * splits chains by its own primary count, so it should have the same shape.
	 */
	public void copyValuesTo(AbstractSlot slot) {
		for(int i = 0; i < getPrimaryCount() + getSecondaryCount(); i++) {
			IndexedObj[] cv = getValues(i);
			if(cv != null) {
				// The array reference is taken before clearing and then handed to the target.
				clearValue(i);
				slot.setValues(i, cv);
			}
		}
	}
}
