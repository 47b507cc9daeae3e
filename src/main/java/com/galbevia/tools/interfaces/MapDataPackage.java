/*
 * Wraps a MapData alongside TMPackage's code, message and key; the key constructor builds the
 * MapData from two strings.
 */
package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.MapData;
import com.galbevia.tools.models.TMPackage;

public class MapDataPackage extends TMPackage {
    MapData mapData;

    public MapDataPackage(int code, String message) {
        super(code, message);
    }

    public MapDataPackage(int code, String message, MapData mapData) {
        this.code = code;
        this.message = message;
        this.mapData = mapData;
    }

    /**
     * Creates a new MapData from smc and xmc, in that order, rather than taking a MapData in.
     */
    public MapDataPackage(String key, String smc, String xmc) {
        this.key = key;
        mapData = new MapData(smc, xmc);
    }

    public MapData getMapData() {
        return mapData;
    }

    public void setMapData(MapData mapData) {
        this.mapData = mapData;
    }
}
