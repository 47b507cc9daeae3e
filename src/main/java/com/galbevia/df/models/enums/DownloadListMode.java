/*
 * Four constants with no fields or behaviour, used as markers that callers can switch on.
 */
package com.galbevia.df.models.enums;

public enum DownloadListMode {
    ZiXun,
    Library,
    Question,
    Answer
}
