package nova.common;

/**
 * Entities are implemented by items in the current simulation that need
 * to be referred to in the simulation script
 * by name and/or id
 */
public interface Entity {
	/**
	 * @return a constant indicating the type of data associated with the given chain
	 */
    int getPinType(int chain);

    /**
     * @return a unique integer id
     */
    Integer getId();
    
    /**
     * @return the id of the entity that offers this interface
     */
    Integer getSuperId();
    
    /**
     * @return String name
     */
    String getName();
    
    /**
     * @return the unique moniker code assigned to this entity
     */
    String getMoniker(int chain);
}
