/*
 * Wraps one PreFerParameter, which Gson reads and writes under "data", with TMPackage's code,
 * message and key. Constructors set code and message only, code and message with the payload, or
 * the key with the payload.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.PreFerParameter;
import com.galbevia.tools.models.TMPackage;

public class PreFerParameterPackage extends TMPackage {
    @SerializedName("data")
    PreFerParameter preFerParameter;

    public PreFerParameterPackage(int code, String message) {
        super(code, message);
    }

    public PreFerParameterPackage(int code, String message, PreFerParameter preFerParameter) {
        this.code = code;
        this.message = message;
        this.preFerParameter = preFerParameter;
    }

    /**
     * Code and message keep their default values.
     */
    public PreFerParameterPackage(String key, PreFerParameter preFerParameter) {
        this.key = key;
        this.preFerParameter = preFerParameter;
    }

    public PreFerParameter getPreFerParameter  (){
        return preFerParameter;
    }

    public void setPreFerParameter(PreFerParameter preFerParameter) {
        this.preFerParameter = preFerParameter;
    }
}
