/*
 * Stand-in for the Aimiplay SDK's pay result, which no registry serves.
 */
package com.aimiplay.sdk.base;

public class AimiPayResult {
    private final int errorCode;

    public AimiPayResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
