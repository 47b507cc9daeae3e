package com.galbevia.tools.interfaces;

import com.galbevia.tools.models.TMPackage;

/**
 * A paged request: the user, the page wanted, and where needed the question and a type
 * (knowledge class, favourite kind 0 questions / 1 articles, or notice kind).
 */
public class PaperPackage extends TMPackage {
    int userID;
    int pageNo;
    int questionID;
    int type;

    public PaperPackage(String key) {
        super(key);
    }

    public PaperPackage(String key, int userID, int pageNo) {
        super(key);
        this.userID = userID;
        this.pageNo = pageNo;
    }

    public PaperPackage(String key, int userID, int pageNo, int type) {
        this(key, userID, pageNo);
        this.type = type;
    }

    public PaperPackage(String key, int userID, int questionID, int pageNo, int type) {
        this(key, userID, pageNo, type);
        this.questionID = questionID;
    }
}
