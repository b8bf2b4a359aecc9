/*
 * Declares what an indexed item exposes: display name and label, index and count, the bound
 * Entity, a value at a given time, XML output and copying.
 */
package nova.visual.util;

import java.util.Collection;

import nova.common.Entity;

public interface Indexable extends Cloneable{
	public String getDisplayName();
        public void writeXml(StringBuffer buf,int indent);
	public Object getValue(double time);
        public Entity getBinding();
	public Integer getIndex();
	public void setMembers(Collection  members);
	public Indexable copy();


	public void setObject(Entity object);
	public String getLabel();
	public void setLabel(String label);
	public Integer getCount();
	public void setCount(Integer count);

	public void setSeries(nova.common.ColoredEntity object);


 }
