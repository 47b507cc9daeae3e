/*
 * Encodes the text as UTF-8 and returns the raw 16-byte MD5 digest; null text throws
 * NullPointerException.
 */
package com.galbevia.tools.security.digest;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文本（UTF-8）的 MD5 摘要
 */
public class Md5Hasher {

    public static byte[] hash(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
    }
}
