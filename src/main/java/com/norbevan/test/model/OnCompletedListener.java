/*
 * Callback whose default onFailed forwards to onSuccess(null), so failures arrive as null
 * successes.
 */
package com.norbevan.test.model;

public abstract class OnCompletedListener {

    public abstract void onSuccess(Object result);

    public void onFailed(String errorCode) {
        onSuccess(null);
    }
}
