/*
 * Carries a list of Advertisement objects and a page count, alongside the code, message and key
 * fields inherited from TMPackage. Some constructors fill code and message, one fills key, and
 * each then stores the list; Gson reads and writes the list under the JSON name "data".
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Advertisement;
import com.galbevia.tools.models.TMPackage;

import java.util.List;

public class AdvertisementListPackage extends TMPackage {
    /**
     * Gson maps this field to the "data" key instead of its Java name.
     */
    @SerializedName("data")
    List<Advertisement> advertisementList;
    int pageCount;

    public AdvertisementListPackage(int code, String message) {
        super(code, message);
    }

    /**
     * Sets code and message directly instead of calling super(code, message), so TMPackage's
     * no-argument constructor runs first; pageCount stays 0.
     */
    public AdvertisementListPackage(int code, String message, List<Advertisement> advertisementList) {
        this.code = code;
        this.message = message;
        this.advertisementList = advertisementList;
    }

    public AdvertisementListPackage(int code, String message, List<Advertisement> advertisementList, int pageCount) {
        this.code = code;
        this.message = message;
        this.advertisementList = advertisementList;
        this.pageCount = pageCount;
    }

    /**
     * Only key and the list are set; code, message and pageCount keep their default values.
     */
    public AdvertisementListPackage(String key, List<Advertisement> advertisementList) {
        this.key = key;
        this.advertisementList = advertisementList;
    }

    public List<Advertisement> getAdvertisementList() {
        return advertisementList;
    }

    public void setAdvertisementList(List<Advertisement> advertisementList) {
        this.advertisementList = advertisementList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
