/*
 * Typed view over a caller-supplied map of settings. The constructor keeps the map itself, so
 * changes made through setProperty and by the map's owner are visible to both. Each getter casts
 * the stored value, so a value of another type throws ClassCastException.
 */
package com.norbevan.test.model.localproperties;

import java.util.HashMap;

public class LocalProperties implements LocalPropertiesParams {

    private HashMap<String, Object> properties;

    public LocalProperties(HashMap<String, Object> properties) {
        this.properties = properties;
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public boolean getBoolean(String key) {
        // Unboxing to boolean means a missing key, which gives null, throws NullPointerException;
        // the boxed getters below return null instead.
        return (boolean) properties.get(key);
    }

    public Integer getInt(String key) {
        return (Integer) properties.get(key);
    }

    public Long getLong(String key) {
        return (Long) properties.get(key);
    }

    public String getString(String key) {
        return (String) properties.get(key);
    }

}
