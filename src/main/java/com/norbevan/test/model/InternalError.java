/*
 * Error-message constants; each value is readable text rather than a short code.
 */
package com.norbevan.test.model;

public interface InternalError {

    String TYPE_MISMATCH = "type mismatch";
    String DATA_NOT_FOUND = "data is not founded";
    String NOT_IMPLEMENTED = "this functionality has not been developed yet";
    String USER_NOT_AUTHORIZED = "user not authorized";
    String DATA_PROVIDER_NOT_FOUND = "data provider not found";
    String SPOILED_BY_DEVELOPER_REQUEST = "spoiled by developer request";
}
