/*
 * Each byte is masked to 0–255, so -1 prints as ff, and becomes two lowercase hex digits.
 */
package com.galbevia.tools.security.digest;

/**
 * 摘要编码为小写十六进制文本
 */
public class DigestEncoder {

    public static String encode(byte[] digest) {
        StringBuilder text = new StringBuilder();
        for (byte b : digest) {
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }
}
