/*
 * Carries a user id, a password string, and an item name with its new value, together with
 * TMPackage's code, message and key. One constructor sets only code and message; the other sets
 * the key and the four change fields.
 */
package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.TMPackage;

public class ModifiedPackage extends TMPackage {
int userID;

    public ModifiedPackage(int code, String message) {
        super(code, message);
    }

    String modifiedItem;
    String modifiedValue;
    String userPassword;

    /**
     * Parameters run key, userID, userPassword, modifiedItem, modifiedValue; the three Strings can
     * be swapped without a compile error.
     */
    public ModifiedPackage(String key, int userID, String userPassword, String modifiedItem, String modifiedValue) {
        this.key = key;
        this.userID = userID;
        this.modifiedItem = modifiedItem;
        this.userPassword = userPassword;
        this.modifiedValue = modifiedValue;
    }

    public String getModifiedItem() {
        return modifiedItem;
    }

    public void setModifiedItem(String modifiedItem) {
        this.modifiedItem = modifiedItem;
    }

    public String getModifiedValue() {
        return modifiedValue;
    }

    public void setModifiedValue(String modifiedValue) {
        this.modifiedValue = modifiedValue;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
