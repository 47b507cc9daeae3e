/*
 * Carries a list of User objects, named "data" by Gson, with a page count and TMPackage's code,
 * message and key. Constructors set code and message with an optional list and page count, or the
 * key with the list; getNews and setNews are the list's accessors.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.TMPackage;
import com.galbevia.tools.models.User;

import java.util.List;

public class UserListPackage extends TMPackage {
    @SerializedName("data")
    List<User> usersList;
    int pageCount;

    public UserListPackage(int code, String message) {
        super(code, message);
    }

    public UserListPackage(int code, String message, List<User> usersList) {
        this.code = code;
        this.message = message;
        this.usersList = usersList;
    }

    public UserListPackage(int code, String message, List<User> usersList, int pageCount) {
        this.code = code;
        this.message = message;
        this.usersList = usersList;
        this.pageCount = pageCount;
    }

    /**
     * Code, message and pageCount keep their default values.
     */
    public UserListPackage(String key, List<User> usersList) {
        this.key = key;
        this.usersList = usersList;
    }

    /**
     * Returns usersList; this is the only getter for the list.
     */
    public List<User> getNews() {
        return usersList;
    }

    public void setNews(List<User> usersList) {
        this.usersList = usersList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
