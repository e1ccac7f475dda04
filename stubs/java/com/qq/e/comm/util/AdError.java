// Stand-in for the GDT (Tencent) ad SDK (not served by Maven Central): ad loads answer "no ad", init is only recorded.
package com.qq.e.comm.util;

/**
 * Unlike the SDK's AdError, no getErrorCode or getErrorMsg.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
