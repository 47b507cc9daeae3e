/* Stand-in for the AMap error of a location or weather result (see LocationManagerProxy). */
package com.amap.api.location;

public class AMapLocException {
    private final int errorCode;
    private final String errorMessage;

    public AMapLocException(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
