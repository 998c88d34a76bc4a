/*
 * Empty interface with no members; LocalProperties implements it.
 */
package com.norbevan.test.model.localproperties;

public interface LocalPropertiesParams {

}
