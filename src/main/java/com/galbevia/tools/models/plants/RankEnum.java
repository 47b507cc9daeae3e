/*
 * Nutrient grades whose display name is their JSON form in RankEnumSerializer; SoilCrop stores one
 * grade each for N, P and K.
 */
package com.galbevia.tools.models.plants;

public enum RankEnum {

    ExpRank("异常", 0),// N/P/K的rank为0
    Highest("极高水平", 1),
    High("高水平", 2),
    Medium("中水平", 3),
    Low("低水平", 4),
    Lowest("极低水平", 5),
    MediumHigh("中高水平", 6);

    private String name;
    /**
     * For every constant the index equals ordinal().
     */
    private int index;

    RankEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    @Override
    public String toString() {
        return name;
    }
}
