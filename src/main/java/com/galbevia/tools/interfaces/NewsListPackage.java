/*
 * Carries a list of News, which Gson serializes as "data", with a page count and TMPackage's code,
 * message and key. getNews/setNews and getNewsList/setNewsList read and write the same field, so
 * each pair sees the other's changes.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TMPackage;

import java.util.List;

public class NewsListPackage extends TMPackage {
    @SerializedName("data")
    List<News> newsList;
    int pageCount;

    public NewsListPackage(int code, String message) {
        super(code, message);
    }

    /**
     * pageCount stays 0.
     */
    public NewsListPackage(int code, String message, List<News> newsList) {
        this.code = code;
        this.message = message;
        this.newsList = newsList;
    }

    public NewsListPackage(int code, String message, List<News> newsList, int pageCount) {
        this.code = code;
        this.message = message;
        this.newsList = newsList;
        this.pageCount = pageCount;
    }

    public List<News> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<News> newsList) {
        this.newsList = newsList;
    }

    /**
     * Only key and the list are set here.
     */
    public NewsListPackage(String key, List<News> newsList) {
        this.key = key;
        this.newsList = newsList;
    }

    /**
     * Reads the same field as getNewsList.
     */
    public List<News> getNews() {
        return newsList;
    }

    public void setNews(List<News> newsList) {
        this.newsList = newsList;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
