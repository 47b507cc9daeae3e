/*
 * Tests whether text is null, empty or whitespace only.
 */
package com.galbevia.tools.util;

public class StringUtils {

    /**
     * 为 null、空或只有空白时返回 true
     */
    public static boolean check(String s) {
        return s == null || s.trim().isEmpty();
    }
}
