/*
 * Carries a single Knowledges object, which Gson names "data", plus a page count and TMPackage's
 * code, message and key. Each constructor sets only its arguments, and unset fields keep null or
 * 0.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.TMPackage;

public class KnowledgePackage extends TMPackage {
    @SerializedName("data")
    Knowledges knowledges;
    int pageCount;

    public Knowledges getKnowledges() {
        return knowledges;
    }

    public void setKnowledges(Knowledges knowledges) {
        this.knowledges = knowledges;
    }

    public KnowledgePackage(int code, String message) {
        super(code, message);
    }

    /**
     * pageCount remains 0.
     */
    public KnowledgePackage(int code, String message, Knowledges knowledges) {
        this.code = code;
        this.message = message;
        this.knowledges = knowledges;
    }

    public KnowledgePackage(int code, String message, Knowledges knowledges, int pageCount) {
        this.code = code;
        this.message = message;
        this.knowledges = knowledges;
        this.pageCount = pageCount;
    }

    /**
     * Code, message and pageCount keep their default values.
     */
    public KnowledgePackage(String key, Knowledges knowledges) {
        this.key = key;
        this.knowledges = knowledges;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
