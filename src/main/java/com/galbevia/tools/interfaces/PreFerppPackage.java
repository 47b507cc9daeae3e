/*
 * Holds a single PreFerParametersPaper under the Gson name "data", with TMPackage's code, message
 * and key. The two-argument constructor goes through super; the three-argument forms set the
 * inherited fields directly, after the implicit no-argument super call.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.PreFerParametersPaper;
import com.galbevia.tools.models.TMPackage;

public class PreFerppPackage extends TMPackage {
    @SerializedName("data")
    PreFerParametersPaper preFerParametersPaper;

    public PreFerppPackage(int code, String message) {
        super(code, message);
    }

    public PreFerppPackage(int code, String message, PreFerParametersPaper preFerParametersPaper) {
        this.code = code;
        this.message = message;
        this.preFerParametersPaper = preFerParametersPaper;
    }

    /**
     * Only key and the payload are set; code and message keep their defaults.
     */
    public PreFerppPackage(String key, PreFerParametersPaper preFerParametersPaper) {
        this.key = key;
        this.preFerParametersPaper = preFerParametersPaper;
    }

    public PreFerParametersPaper getPreFerParametersPaper() {
        return preFerParametersPaper;
    }

    public void setPreFerParametersPaper(PreFerParametersPaper preFerParametersPaper) {
        this.preFerParametersPaper = preFerParametersPaper;
    }
}
