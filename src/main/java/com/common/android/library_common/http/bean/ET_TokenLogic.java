/*
 * Event object: taskId names the failure, as one of the three constants, and errorDesc holds the
 * failed request's message.
 */
package com.common.android.library_common.http.bean;

/** Posted on EventBus by the HTTP layer when the server rejects or misses the token, or the network fails. */
public class ET_TokenLogic {
    public static final int TASKID_TOKEN_INVALIDE = 1;
    public static final int TASKID_NETWORK_INVALIDE = 2;
    public static final int TASKID_TOKEN_LESS = 3;

    /**
     * Mutable, unlike errorDesc; HttpClient never posts the value 0.
     */
    public int taskId;
    private final String errorDesc;

    public ET_TokenLogic(int taskId, String errorDesc) {
        this.taskId = taskId;
        this.errorDesc = errorDesc;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
