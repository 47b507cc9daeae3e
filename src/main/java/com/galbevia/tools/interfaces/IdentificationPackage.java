/*
 * Carries one Identification, bound by Gson to "data", and a page count, alongside TMPackage's
 * code, message and key. Constructors set code and message through super, set them directly with
 * the payload and an optional page count, or pair the payload with a key.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Identification;
import com.galbevia.tools.models.TMPackage;

public class IdentificationPackage extends TMPackage {
    @SerializedName("data")
    Identification identification;

    int pageCount;


    public IdentificationPackage(int code, String message) {
        super(code, message);
    }

    public IdentificationPackage(int code, String message, Identification identification) {
        this.code = code;
        this.message = message;
        this.identification = identification;
    }

    /**
     * Assigns the inherited fields after the implicit no-argument super call.
     */
    public IdentificationPackage(int code, String message, Identification identification, int pageCount) {
        this.code = code;
        this.message = message;
        this.identification = identification;
        this.pageCount = pageCount;
    }

    public Identification getIdentification() {
        return identification;
    }

    public void setIdentification(Identification identification) {
        this.identification = identification;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * pageCount, code and message stay at their default values.
     */
    public IdentificationPackage(String key, Identification identification) {
        this.key = key;
        this.identification = identification;
    }
}
