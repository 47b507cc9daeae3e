/*
 * Wraps one User in a field named data, which Gson also maps to "data", alongside TMPackage's
 * code, message and key.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;

public class UserPackage extends TMPackage {
    @SerializedName("data")
    User data;

    public UserPackage(int code, String message) {
        super(code, message);
    }

    public UserPackage(int code, String message, User data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public UserPackage(String key, User data) {
        this.key = key;
        this.data = data;
    }

    /**
     * getUser and setUser are the accessors for the data field.
     */
    public User getUser() {
        return data;
    }

    public void setUser(User data) {
        this.data = data;
    }
}
