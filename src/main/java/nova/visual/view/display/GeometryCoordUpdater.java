/*
 * Java 3D calls updateData with one series' by-reference geometry. It casts that geometry to a
 * LineArray or PointArray, following the owner's useLines flag, and stores the geometry's
 * coordinate array back into the owner's coordinates slot for that series.
 */
package nova.visual.view.display;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryUpdater;
import javax.media.j3d.LineArray;
import javax.media.j3d.PointArray;

public class GeometryCoordUpdater implements GeometryUpdater
{
	int index;
	final Plot3DView owner;
	
	/**
	 * The index picks which series slot in owner.coordinates this updater writes.
	 */
	public GeometryCoordUpdater(Plot3DView own, int i)
    {
		owner = own;
        index = i;
    }

    public void updateData(Geometry geometry)
    {
    	if (owner.useLines)
        {
            LineArray pa = (LineArray) geometry;
            owner.coordinates[index] = pa.getCoordRefFloat();
        }
        else
        {
            PointArray pa = (PointArray) geometry;
            owner.coordinates[index] = pa.getCoordRefFloat();
        }
    }
}
