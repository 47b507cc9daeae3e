/*
 * Each constructor fills one side only: code and message, or key alone. The fields it skips stay 0
 * or null.
 */
package com.galbevia.tools.models;

/**
 * 所有数据包的基类：返回码、消息，以及请求时的密钥（或服务器返回的地址）
 */
public class TMPackage {
    protected int code;
    protected String message;
    protected String key;

    public TMPackage() {
    }

    public TMPackage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public TMPackage(String key) {
        this.key = key;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }
}
