/*
 * Callback with no arguments and no result, run through onAction.
 */
package com.norbevan.citizenshiptestuk.model;

public interface SimpleActionListener {
    public void onAction();
}
