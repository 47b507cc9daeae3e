/*
 * Pairs a SoilCard with TMPackage's code and message; the constructors set code and message with
 * or without the card.
 */
package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.plants.SoilCard;

public class SoilCardPackage extends TMPackage {
    private SoilCard soilCard;


    public SoilCardPackage(int code, String message) {
        super(code, message);
    }

    /**
     * Code and message are assigned directly, after the implicit no-argument super call.
     */
    public SoilCardPackage(int code, String message, SoilCard soilCard) {
        this.code = code;
        this.message = message;
        this.soilCard = soilCard;
    }
}
