/*
 * Wraps a TotalUser, which Gson serializes as "data", with TMPackage's code, message and key.
 * Besides taking a TotalUser directly, one constructor builds it from a single User.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.TotalUser;
import com.galbevia.tools.models.User;

public class TotalUserPackage extends TMPackage {
    @SerializedName("data")
    TotalUser totalUser;

    public TotalUserPackage(int code, String message) {
        super(code, message);
    }

    public TotalUserPackage(int code, String message, TotalUser totalUser) {
        this.code = code;
        this.message = message;
        this.totalUser = totalUser;
    }

    /**
     * Builds new TotalUser(null, user), so the first TotalUser argument is null and user fills the
     * second.
     */
    public TotalUserPackage(int code, String message, User user) {
        this.code = code;
        this.message = message;
        this.totalUser = new TotalUser(null, user);
    }

    public TotalUserPackage(String key, TotalUser totalUser) {
        this.key = key;
        this.totalUser = totalUser;
    }

    public TotalUser getTotalUser() {
        return totalUser;
    }

    public void setTotalUser(TotalUser totalUser) {
        this.totalUser = totalUser;
    }
}
