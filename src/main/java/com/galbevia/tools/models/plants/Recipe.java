/*
 * A named fertilizing prescription holding an ordered list of SoilStage steps; SoilCard gathers
 * several of these through addRecipe.
 */
package com.galbevia.tools.models.plants;

import java.util.ArrayList;
import java.util.List;

public class Recipe {

    private String recipeName;//施肥处方的名字
    private List<SoilStage> soilStageList;

    public Recipe() {
        soilStageList = new ArrayList<>();
    }

    public Recipe(String recipeName) {
        this.recipeName = recipeName;
        this.soilStageList = new ArrayList<>();
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    /**
     * Returns the live list, not a copy, so stages added through it change this recipe; only
     * setSoilStageList can make it null.
     */
    public List<SoilStage> getSoilStageList() {
        return soilStageList;
    }

    public void setSoilStageList(List<SoilStage> soilStageList) {
        this.soilStageList = soilStageList;
    }
}
