package com.common.android.library_common.http.bean;

/** A failed request: the server's error code and text, or a local code for network/format failures. */
public class BN_Exception extends Exception {
    public static final int CODE_NETWORK = -1;
    public static final int CODE_BAD_RESPONSE = -2;

    private final int code;
    private final String errorDesc;

    public BN_Exception(int code, String errorDesc) {
        super(errorDesc);
        this.code = code;
        this.errorDesc = errorDesc;
    }

    public int getCode() {
        return code;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
