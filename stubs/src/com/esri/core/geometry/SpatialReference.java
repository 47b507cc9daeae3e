/* Stand-in for the ArcGIS Runtime spatial reference: an EPSG well-known id. */
package com.esri.core.geometry;

public class SpatialReference {
    private final int id;

    private SpatialReference(int id) {
        this.id = id;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    public int getID() {
        return id;
    }
}
