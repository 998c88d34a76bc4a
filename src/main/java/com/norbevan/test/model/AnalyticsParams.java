/*
 * Event-name constants for the rate dialog and the pro-account purchase flow; each value equals
 * its constant name.
 */
package com.norbevan.test.model;

public interface AnalyticsParams {

    String RATE_DIALOG_SHOWN = "RATE_DIALOG_SHOWN";
    String RATE_FLOW_COMPLETED = "RATE_FLOW_COMPLETED";

    String BUY_PRO_ACCOUNT_FLOW_PERFORMED = "BUY_PRO_ACCOUNT_FLOW_PERFORMED";
}
