package com.galbevia.df.managers;

/**
 * 选择地点的方式；在 Intent 中以 ordinal() 传递
 */
public enum MapSelectEnum {
    NoLocationToSelect, GoToMap, GoToLocation, ParamsToSelect, MapToSelect;

    /**
     * Indexes values() directly, so an ordinal outside 0 to 4 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static MapSelectEnum valueOf(int ordinal) {
        return values()[ordinal];
    }
}
