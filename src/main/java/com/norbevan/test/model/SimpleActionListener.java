/*
 * Callback with a single no-argument method, so a lambda can implement it.
 */
package com.norbevan.test.model;

public interface SimpleActionListener {
    void onAction();
}
