/*
 * Adds to SoilLand's readings the crop, a target product text and, for each of N, P and K, a grade
 * and a converted value stored as text. The converted values are formatted once in their setters,
 * so their getters return ready display strings, while the grades stay as RankEnum constants.
 */
package com.galbevia.tools.models.plants;

public class SoilCrop extends SoilLand {

    protected PlantEnum cropName;
    protected String targetProduct;

    protected String nCnvert;
    protected String pCnvert;
    protected String kCnvert;

    protected RankEnum nRank;
    protected RankEnum pRank;
    protected RankEnum kRank;

    public SoilCrop() {
        super();
    }

    public SoilCrop(long id , String smc, String xmc, String zmc, String xzqmc, double n, double p, double k, double pH, double om) {
        super(id, smc, xmc, zmc, xzqmc, n, p, k, pH, om);
    }


    /**
     * Leaves every SoilLand field at its default: 0 for the id and readings, null for the four
     * name strings.
     */
    public SoilCrop(PlantEnum cropName, String targetProduct) {
        this.cropName = cropName;
        this.targetProduct = targetProduct;
    }

    public RankEnum getPRank() {
        return pRank;
    }

    public void setPRank(RankEnum pRank) {
        this.pRank = pRank;
    }

    public RankEnum getNRank() {
        return nRank;
    }

    public void setNRank(RankEnum nRank) {
        this.nRank = nRank;
    }

    public RankEnum getKRank() {
        return kRank;
    }

    public void setKRank(RankEnum kRank) {
        this.kRank = kRank;
    }

    public PlantEnum getCropName() {
        return cropName;
    }

    public void setCropName(PlantEnum cropName) {
        this.cropName = cropName;
    }

    public String getNCnvert() {
        return nCnvert;
    }

    /**
     * Formats to one decimal place using the default locale; for example, 12.34 becomes "12.3" and
     * 7 becomes "7.0". The getter returns null until this is called.
     */
    public void setNCnvert(double n) {
        this.nCnvert = String.format("%.1f", n);
    }

    public String getPCnvert() {
        return pCnvert;
    }

    /**
     * Same one-decimal formatting as setNCnvert; for example, 0.05 becomes "0.1".
     */
    public void setPCnvert(double p) {
        this.pCnvert = String.format("%.1f", p);
    }

    public String getKCnvert() {
        return kCnvert;
    }

    public void setKCnvert(double k) {
        this.kCnvert = String.format("%.1f", k);
    }

    public String getTargetProduct() {
        return targetProduct;
    }

    public void setTargetProduct(String targetProduct) {
        this.targetProduct = targetProduct;
    }
}
