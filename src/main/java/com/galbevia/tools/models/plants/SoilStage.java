/*
 * One step of a fertilizing prescription: the stage, the amount and way of applying, a timing
 * remark and the method, all as free text. Recipe keeps these steps in order.
 */
package com.galbevia.tools.models.plants;

/**
 * 土壤施肥方法步骤
 */

public class SoilStage {
    /**
     * 施肥阶段
     */
    private String soilStage;

    /**
     * 施肥方式用量
     */
    private String soilUsage;

    /**
     * 施肥时期注意
     */
    private String soilTimeRemark;

    /**
     * 施肥方法
     */
    private String soilMethod;

    /**
     * This is the only constructor, so every step is built with all four texts at once; the
     * setters then change them one by one, and any of them may be null.
     */
    public SoilStage(String soilStage, String soilUsage, String soilTimeRemark, String soilMethod) {
        this.soilStage = soilStage;
        this.soilUsage = soilUsage;
        this.soilTimeRemark = soilTimeRemark;
        this.soilMethod = soilMethod;
    }

    public String getSoilStage() {
        return soilStage;
    }

    public void setSoilStage(String soilStage) {
        this.soilStage = soilStage;
    }

    public String getSoilUsage() {
        return soilUsage;
    }

    public void setSoilUsage(String soilUsage) {
        this.soilUsage = soilUsage;
    }

    public String getSoilTimeRemark() {
        return soilTimeRemark;
    }

    public void setSoilTimeRemark(String soilTimeRemark) {
        this.soilTimeRemark = soilTimeRemark;
    }

    public String getSoilMethod() {
        return soilMethod;
    }

    public void setSoilMethod(String soilMethod) {
        this.soilMethod = soilMethod;
    }
}
