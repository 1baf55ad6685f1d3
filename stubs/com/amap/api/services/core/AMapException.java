// Stand-in for the AMap SDK class AMapException (the SDK is not served for the JVM: native
// renderer, GPS device, route server). Search results carry one; CODE_AMAP_SUCCESS is success.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    private static final long serialVersionUID = 1L;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
