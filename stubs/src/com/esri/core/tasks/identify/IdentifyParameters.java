/* Stand-in for the ArcGIS Runtime identify parameters: the point, the layers and the tolerance. */
package com.esri.core.tasks.identify;

import com.esri.core.geometry.Point;

public class IdentifyParameters {
    Point geometry;
    int[] layers = new int[0];
    int tolerance = 3;

    public void setGeometry(Point geometry) {
        this.geometry = geometry;
    }

    public void setLayers(int[] layers) {
        this.layers = layers;
    }

    public void setTolerance(int tolerance) {
        this.tolerance = tolerance;
    }
}
