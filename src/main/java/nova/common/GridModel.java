package nova.common;

import java.util.Collection;

/**
 * Interface for a data structure that holds information in a grid-
 * like fashion
 */
public interface GridModel {
    /**
     * @param dataKind type of data that might be stored in this structure
     * @return a collection of IO pins for this data kind
     */
    public Collection getItems(int dataKind);
    /**
     * @param rowCol an (x,y) pair indicating the location in the matrix
     * @return the data stored at this location
     */
    public Object valueAt(double label, CellPosition rowCol, int chain);
    /**
     * @return the size of the structure in each dimension
     */
    public IntPair getSize();
}
