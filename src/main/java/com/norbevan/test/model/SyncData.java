/*
 * Pairs a DataProviderEnum with an untyped changes object so both travel together.
 */
package com.norbevan.test.model;

public class SyncData {

    private DataProviderEnum dataProviderEnum;
    private Object changes;

    public SyncData(DataProviderEnum dataProviderEnum, Object changes) {
        this.dataProviderEnum = dataProviderEnum;
        this.changes = changes;
    }

    public DataProviderEnum getDataProviderEnum() {
        return dataProviderEnum;
    }

    public Object getChanges() {
        return changes;
    }

    @Override
    public String toString() {
        // Calls changes.toString(), so a null changes throws NullPointerException here.
        return dataProviderEnum + " " + changes.toString();
    }
}
