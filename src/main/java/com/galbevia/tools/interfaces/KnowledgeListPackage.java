/*
 * Carries a list of Knowledges, which Gson writes as "data", with a page count and TMPackage's
 * code, message and key. Three code-and-message constructors add, in turn, the list and then the
 * page count; a key constructor pairs the key with the list.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Knowledges;
import com.galbevia.tools.models.TMPackage;

import java.util.List;

public class KnowledgeListPackage extends TMPackage {
    @SerializedName("data")
    List<Knowledges> knowledgesList;
    int pageCount;

    public KnowledgeListPackage(int code, String message) {
        super(code, message);
    }

    /**
     * pageCount stays 0 when this form is used.
     */
    public KnowledgeListPackage(int code, String message, List<Knowledges> knowledgesList) {
        this.code = code;
        this.message = message;
        this.knowledgesList = knowledgesList;
    }

    public KnowledgeListPackage(int code, String message, List<Knowledges> knowledgesList, int pageCount) {
        this.code = code;
        this.message = message;
        this.knowledgesList = knowledgesList;
        this.pageCount = pageCount;
    }

    /**
     * Only key and the list are set; code, message and pageCount keep their defaults.
     */
    public KnowledgeListPackage(String key, List<Knowledges> knowledgesList) {
        this.key = key;
        this.knowledgesList = knowledgesList;
    }

    public List<Knowledges> getKnowledgesList() {
        return knowledgesList;
    }

    public void setKnowledgesList(List<Knowledges> knowledgesList) {
        this.knowledgesList = knowledgesList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
