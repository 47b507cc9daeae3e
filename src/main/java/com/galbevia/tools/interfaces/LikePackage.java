/*
 * Holds five integers (userID, noticeID, type, mode and choice) alongside TMPackage's code,
 * message and key. One constructor sets only code and message; the other fills the key and all
 * five integers. No field here is bound to "data".
 */
package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.TMPackage;

public class LikePackage extends TMPackage {
    int userID;
    int noticeID;
    int type;
    int mode;
    int choice;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public LikePackage(int code, String message) {
        super(code, message);
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    /**
     * Arguments run key, userID, noticeID, type, choice, mode, so choice comes before mode;
     * because all five are ints, a swap will not be caught by the compiler.
     */
    public LikePackage(String key, int userID, int noticeID, int type, int choice, int mode) {
        this.userID = userID;
        this.key = key;
        this.type = type;
        this.mode = mode;
        this.noticeID = noticeID;
        this.choice = choice;
        this.userID = userID;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getNoticeID() {
        return noticeID;
    }

    public void setNoticeID(int noticeID) {
        this.noticeID = noticeID;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
