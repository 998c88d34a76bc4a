/*
 * Unchecked exception that carries only a message, with no cause or extra state.
 */
package com.norbevan.test.model.exception;

public class SyncDataException extends RuntimeException {

    public SyncDataException(String message) {
        super(message);
    }

}
