/*
 * Callers subclass this with the requesting screen's context. HttpClient checks isDead just before
 * delivering, and skips the answer for a destroyed activity.
 */
package com.common.android.library_common.http;

import android.app.Activity;
import android.content.Context;

import com.common.android.library_common.http.bean.BN_Exception;

/** Answer of one request, called on the main thread; dropped once the calling activity is destroyed. */
public abstract class HttpCallback<T> {
    final Context context;

    public HttpCallback(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(T data);

    protected abstract void onFailure(BN_Exception e);

    boolean isDead() {
        // A non-Activity context, such as the application, never counts as dead, so its answers
        // always arrive.
        return context instanceof Activity && ((Activity) context).isDestroyed();
    }
}
