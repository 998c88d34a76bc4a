/*
 * Unchecked exception carrying only a message; SecureStorage reports one to Crashlytics when every
 * attempt to create encrypted preferences fails.
 */
package com.norbevan.test.model.exception;

public class SecureStorageException extends RuntimeException {

    public SecureStorageException(String message) {
        super(message);
    }

}
