/*
 * Holds crop and target data, plus two strings named SMC and XMC, next to TMPackage's code,
 * message and key. Constructors either set single crop, target, SMC and XMC values, or load one
 * list of strings into cropList or targetList, chosen by an integer flag. No field here carries a
 * Gson name override.
 */
package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.TMPackage;

import java.util.List;

public class CropTargetPackage extends TMPackage {
    private List<String> cropList;

    public List<String> getCropList() {
        return cropList;
    }

    public void setCropList(List<String> cropList) {
        this.cropList = cropList;
    }

    public List<String> getTargetList() {
        return targetList;
    }

    public void setTargetList(List<String> targetList) {
        this.targetList = targetList;
    }

    private List<String> targetList;
    private  String SMC;
    private String XMC;

    public CropTargetPackage(int code, String message) {
        super(code, message);
    }

    /**
     * Passes key to TMPackage; crop and target remain null.
     */
    public CropTargetPackage(String key, String smc, String xmc) {
        super(key);
        SMC = smc;
        XMC = xmc;
    }

    public CropTargetPackage(String key) {
        super(key);
    }

    /**
     * The parameters interleave as crop, smc, target, xmc; because all four are Strings, swapped
     * arguments compile and land in the wrong fields.
     */
    public CropTargetPackage(String crop, String smc, String target, String xmc) {
        this.crop = crop;
        this.SMC = smc;
        this.target = target;
        this.XMC = xmc;
    }

    /**
     * listType picks the destination: 0 stores the list in cropList, and any other value, such as
     * 1 or -1, stores it in targetList. The other list stays null.
     */
    public CropTargetPackage(int code, String message, List<String> cropList,int listType ) {
        this.code = code;
        this.message = message;
        if (listType == 0){
            this.cropList = cropList;
        }else {
            this.targetList = cropList;
        }
    }

    private String crop;
    private String target;


    public String getCrop() {
        return crop;
    }

    public void setCrop(String crop) {
        this.crop = crop;
    }

    public String getSMC() {
        return SMC;
    }

    public void setSMC(String smc) {
        this.SMC = smc;
    }


    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getXMC() {
        return XMC;
    }

    public void setXMC(String xmc) {
        this.XMC = xmc;
    }
}
