/*
 * Lists the crop types the soil models use, each with a display name and a numeric index. The
 * display name from toString is the form PlantEnumSerializer writes to JSON and matches when
 * reading it back.
 */
package com.galbevia.tools.models.plants;

public enum PlantEnum {

    Sugarcane("甘蔗", 1),

    Rice("水稻", 2),
    RiceEarlyOri("早稻_常规水稻", 3),
    RiceEarlyCross("早稻_杂交水稻", 4),
    RiceLateOri("晚稻_常规水稻", 5),
    RiceLateCross("晚稻_杂交水稻", 6),

    BalsamPear("苦瓜", 7),
    Beans("豆角", 8),
    SolsamPear("茄果", 9),

    Banana("香蕉", 10),
    Peanut("花生", 11),
    Badila("果蔗", 12),
    SugarClass("糖蔗", 13),
    SweetCorn("甜玉米", 14),
    Potato("马铃薯", 15),
    Litchi("荔枝", 16),
    Longgan("龙眼", 17),
    Nugget("柑桔橙", 18),
    GrapeFruit("柚子", 19),

    Melon("瓜果", 20),
    Vegetable("蔬菜", 21),

    LeafyVegetables("叶菜", 22),
    FloweringCabbage("菜心", 23);

    private String name;
    /**
     * For every constant the index is ordinal() + 1; for example, Sugarcane is index 1 at ordinal
     * 0.
     */
    private int index;

    /**
     * Every constant above uses the two-argument constructor, so both fields start at 0.0. Being
     * public and non-final, they can be changed at run time for every user of the constant.
     */
    public double maxN;
    public double minN;


    PlantEnum(String name, int index) {
        this.name = name;
        this.index = index;
    }

    PlantEnum(String name, int index, double maxN, double minN) {
        this.name = name;
        this.index = index;
        this.maxN = maxN;
        this.minN = minN;
    }

    @Override
    public String toString() {
        return name != null ? name : null;
    }
}
