/*
 * Wraps one Advertisement, which Gson names "data", alongside TMPackage's code, message and key.
 * The code-and-message constructors and the key constructor each set only their own fields.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Advertisement;
import com.galbevia.tools.models.TMPackage;

public class AdvertisementPackage extends TMPackage {
    @SerializedName("data")
    Advertisement advertisement;

    public Advertisement getAdvertisement() {
        return advertisement;
    }

    public void setAdvertisement(Advertisement advertisement) {
        this.advertisement = advertisement;
    }

    public AdvertisementPackage(int code, String message) {
        super(code, message);
    }

    /**
     * Sets the inherited fields directly, after the implicit no-argument super call, unlike the
     * two-argument form.
     */
    public AdvertisementPackage(int code, String message, Advertisement advertisement) {
        this.code = code;
        this.message = message;
        this.advertisement = advertisement;
    }

    /**
     * Here code and message stay at their default values.
     */
    public AdvertisementPackage(String key, Advertisement advertisement) {
        this.key = key;
        this.advertisement = advertisement;
    }
}
