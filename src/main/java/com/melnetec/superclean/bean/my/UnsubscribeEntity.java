/*
 * Read-only result of a cancel request. Nothing in the class sets the fields, so a missing value
 * reads as false or null.
 */
package com.melnetec.superclean.bean.my;

/** Answer to a subscription cancel: outcome and the two lines shown to the user. */
public class UnsubscribeEntity {
    private boolean success;
    private String message;
    private String subMessage;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getSubMessage() {
        return subMessage;
    }
}
