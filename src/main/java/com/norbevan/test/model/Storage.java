/*
 * Marker interface with no methods; implementing it adds no behaviour.
 */
package com.norbevan.test.model;

public interface Storage {

}
