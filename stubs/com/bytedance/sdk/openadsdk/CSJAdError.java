// Stand-in for the Pangle (CSJ) ad load error.
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
    private final int code;
    private final String message;

    public CSJAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
