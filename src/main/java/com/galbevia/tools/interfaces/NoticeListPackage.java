/*
 * Carries a list of Notice, named "data" by Gson, with a page count and TMPackage's code, message
 * and key. Constructors either fill code and message with an optional list and page count, or pair
 * a key with the list; anything not passed keeps null or 0.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.Notice;
import com.galbevia.tools.models.TMPackage;

import java.util.List;

public class NoticeListPackage extends TMPackage {
    @SerializedName("data")
    List<Notice> noticeList;
    int pageCount;

    public NoticeListPackage(int code, String message) {
        super(code, message);
    }

    /**
     * pageCount stays 0.
     */
    public NoticeListPackage(int code, String message, List<Notice> noticeList) {
        this.code = code;
        this.message = message;
        this.noticeList = noticeList;
    }

    public NoticeListPackage(int code, String message, List<Notice> noticeList, int pageCount) {
        this.code = code;
        this.message = message;
        this.noticeList = noticeList;
        this.pageCount = pageCount;
    }

    /**
     * Code, message and pageCount keep their default values.
     */
    public NoticeListPackage(String key, List<Notice> noticeList) {
        this.key = key;
        this.noticeList = noticeList;
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
