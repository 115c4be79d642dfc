/*
 * Checked exception that carries only a message, which getErrorDesc returns; no cause is kept.
 */
package com.common.android.library_common.http.bean;

/** A failed request: the server's error text, or the network/format failure. */
public class BN_Exception extends Exception {
    public BN_Exception(String errorDesc) {
        super(errorDesc);
    }

    public String getErrorDesc() {
        return getMessage();
    }
}
