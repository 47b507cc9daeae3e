/*
 * Carries one News, bound by Gson to "data", and a page count, alongside TMPackage's code, message
 * and key. Constructors set code and message through super, set them directly with the news and an
 * optional page count, or pair the news with a key.
 */
package com.galbevia.tools.interfaces;

import com.google.gson.annotations.SerializedName;
import com.galbevia.tools.models.News;
import com.galbevia.tools.models.TMPackage;

import java.util.List;

public class NewsPackage extends TMPackage {
    List<News> newsList;
    @SerializedName("data")
    News news;
    int userID;
    int pageCount;

    public NewsPackage(int code, String message) {
        super(code, message);
    }

    public NewsPackage(int code, String message, News news) {
        this.code = code;
        this.message = message;
        this.news = news;
    }

    /**
     * The inherited fields are set after the implicit no-argument super call.
     */
    public NewsPackage(int code, String message, News news, int pageCount) {
        this.code = code;
        this.message = message;
        this.news = news;
        this.pageCount = pageCount;
    }

    /**
     * Code, message and pageCount keep their defaults.
     */
    public NewsPackage(String key, News news) {
        this.key = key;
        this.news = news;
    }

    public News getNews() {
        return news;
    }

    public void setNews(News news) {
        this.news = news;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}
