/* Stand-in for the ArcGIS Runtime geometry engine: projection is handed on to proj4j. */
package com.esri.core.geometry;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.CoordinateTransform;
import org.locationtech.proj4j.CoordinateTransformFactory;
import org.locationtech.proj4j.ProjCoordinate;

public class GeometryEngine {

    public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
        // Only a Point works here and any other geometry throws ClassCastException, unlike ArcGIS,
        // which projects every geometry type.
        Point point = (Point) geometry;
        CRSFactory crs = new CRSFactory();
        CoordinateTransform transform = new CoordinateTransformFactory().createTransform(
                crs.createFromName("EPSG:" + from.getID()), crs.createFromName("EPSG:" + to.getID()));
        ProjCoordinate result = transform.transform(new ProjCoordinate(point.getX(), point.getY()), new ProjCoordinate());
        return new Point(result.x, result.y);
    }
}
