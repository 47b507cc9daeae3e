/* Stand-in for the ArcGIS Runtime geometry base class: only what the app calls. */
package com.esri.core.geometry;

public abstract class Geometry {
}
