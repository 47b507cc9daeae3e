/*
 * Extends SoilCrop's crop-level soil data with fertilizing prescriptions, a suggestion text, and
 * the testing unit and expert. Each constructor starts an empty recipe list. The two-argument
 * constructor passes the crop and target product up and leaves the soil readings at their
 * defaults.
 */
package com.galbevia.tools.models.plants;

import java.util.ArrayList;
import java.util.List;

public class SoilCard extends SoilCrop {

    private List<Recipe> mRecipeList;
    private String mSuggestion;

    /**
     * 测土部门
     */
    private String guidingUnit;

    /**
     * 测土专家
     */
    private String guidingExpert;

    /**
     * Runs SoilCrop's no-argument constructor implicitly, so the crop, ranks and readings all stay
     * at their defaults.
     */
    public SoilCard() {
        mRecipeList = new ArrayList<>();
    }

    public SoilCard(long bsid, String smc, String xmc, String zmc, String xzqmc, double n, double p, double k, double pH, double om) {
        super(bsid, smc, xmc, zmc, xzqmc, n, p, k, pH, om);
        this.mRecipeList = new ArrayList<>();
    }


    public SoilCard(PlantEnum cropName, String targetProduct) {
        super(cropName, targetProduct);
        this.mRecipeList = new ArrayList<>();
    }

    /**
     * 添加施肥处方
     */
    public void addRecipe(Recipe recipe) {
        // Null recipes are skipped. If setmRecipeList(null) cleared the field, a new list is made
        // first, so adding does not throw on a null list.
        if (recipe != null) {
            if (mRecipeList == null) {
                mRecipeList = new ArrayList<>();
            }
            mRecipeList.add(recipe);
        }
    }

    /**
     * 获取施肥处方
     */
    public List<Recipe> getmRecipeList() {
        // Returns the live list, not a copy, so callers' edits change this card; it can be null
        // after setmRecipeList(null).
        return mRecipeList;
    }

    public String getmSuggestion() {
        return mSuggestion;
    }

    public void setmSuggestion(String mSuggestion) {
        this.mSuggestion = mSuggestion;
    }

    public void setmRecipeList(List<Recipe> mRecipeList) {
        this.mRecipeList = mRecipeList;
    }

    public String getGuidingUnit() {
        return guidingUnit;
    }

    public void setGuidingUnit(String guidingUnit) {
        this.guidingUnit = guidingUnit;
    }

    public String getGuidingExpert() {
        return guidingExpert;
    }

    public void setGuidingExpert(String guidingExpert) {
        this.guidingExpert = guidingExpert;
    }
}
