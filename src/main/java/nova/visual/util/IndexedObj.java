/*
 * Pairs an Entity with an Integer index; selection lists and the topological sort work with these
 * pairs. Equality and hashing use both the entity and the index, while ordering uses only the
 * toString text, so two unequal items with the same label compare as 0. Values come from the
 * entity: a ColoredEntity supplies time values, and a GridModel supplies cell values.
 */
package nova.visual.util;

import java.util.Collection;
import java.util.Objects;

import nova.common.CellPosition;
import nova.common.Entity;
import nova.common.GridModel;
import nova.visual.doc.util.AbstractDocNode;
import nova.xml.XmlWriter;

public class IndexedObj implements Comparable,nova.visual.doc.util.ValueSource {

	protected Entity object=null;
	protected Integer index;
	public IndexedObj(Entity object) {
		this(object,Integer.valueOf(0));
	}
	public IndexedObj(Entity object,Integer index) {
		this.object=object;
		this.index=index;
	}
	@Override
	public boolean equals(Object o2) {
		if(!(o2 instanceof IndexedObj)) return false;
		IndexedObj indexed2=(IndexedObj)o2;
		// Equality requires both entities to be non-null, so an item with a null entity equals no
		// other item.
		if(object ==null ||indexed2.object==null) {
			return false;
		}
		return ((object.equals(indexed2.object)) && Objects.equals(index, indexed2.index));

	}
	@Override
	public String toString() {
		if(object==null)
			return "[???, "+index+"]";//$NON-NLS-1$//$NON-NLS-2$
		else if(index==null) return object.toString();
		else {
			if (object instanceof  AbstractDocNode) {
				return ((AbstractDocNode)object).getMoniker(index);
			} else if(object instanceof nova.common.ColoredEntity) {
				return ((nova.common.ColoredEntity)object).getName();
			} else if(object instanceof nova.visual.doc.MultiDisplay) {
				return ((nova.visual.doc.MultiDisplay)object).getName()+"."+
					((nova.visual.doc.MultiDisplay)object).getDisplay(index.intValue()).getTitle();
			}
			return "["+object.toString()+", "+index+"]";//$NON-NLS-1$//$NON-NLS-2$
		}
	}
	@Override
	public int hashCode() {
		// Adds the index to the entity's hash, in line with equals, which compares both; a null
		// entity falls back to the identity hash.
		if(object==null) return super.hashCode();
		else return object.hashCode()+index.intValue();
	}
	public String getDisplayName() {
		return toString();
	}
	public void writeXml(StringBuffer buf,int indentLevel) {
		// Writes the entity's id and the index as attributes of an empty IndexedObj element; both
		// must be non-null.
		XmlWriter.emptyTag(buf,indentLevel,
				   "IndexedObj",//$NON-NLS-1$
				   new String[]{"id",Long.toString(object.getId().intValue()), //$NON-NLS-1$
						"index",Integer.toString(index.intValue())});//$NON-NLS-1$
		
	}
	/**
	 * Shallow field copy through Object.clone, so the copy shares the same entity; it returns null
	 * if cloning throws CloneNotSupportedException.
	 */
	public IndexedObj duplicate() {
		 IndexedObj instance=null;
		try {
			instance = (IndexedObj)super.clone();
		}catch( CloneNotSupportedException e){
			e.printStackTrace();
		}
		return instance;
	}
	public void setMembers(Collection  members) {  }
	public Object getValue(double time){
		if(object instanceof nova.common.ColoredEntity) {
			return(((nova.common.ColoredEntity)object).getValue(time));
		}
		// Entities that are not a ColoredEntity yield Integer 0.
		return 0;
	}
	public int compareLabel(IndexedObj that){
		// Case-insensitive comparison of toString text, so "alpha" sorts before "Beta".
		return toString().compareToIgnoreCase(that.toString());
	}
	/** Get the binding of this element
	*/
	@Override
	public Entity getBinding() {
		return object;
	}
	public void setObject(Entity object) {
		this.object=object;
	}
	public boolean isSeries() {
		return (object instanceof nova.common.ColoredEntity);
	}
	public Integer getIndex() {
		return index;
	}
	public void setIndex(Integer index){
		this.index=index;
	}
	/** get the value of this Indexable at this time
	 */
	public Object getValueAt(double time,CellPosition position){
		if(object instanceof GridModel) {
			// A GridModel is read at the given cell for this item's index; other entities ignore
			// the position.
			return ((GridModel)object).valueAt(time,position,getIndex().intValue());
		} else {
			return getValue(time);
		}
	}
	/** get the common label of this indexable, which is always null
	 */
	public String getCommonLabel() {
		return null;
	}
	@Override
	public Object clone() {
		return this.duplicate();
	}
	@Override
	public int compareTo(Object o) {
		return compareLabel((IndexedObj)o);
	}

}
