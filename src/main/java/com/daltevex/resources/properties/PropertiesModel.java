package com.daltevex.resources.properties;

/**
 * Key/value properties: translated labels and persisted preferences.
 */
public interface PropertiesModel {

    /** @return the current value of the key, or null when it is unknown */
    Object getValue(String key);

    /** @return true when the key has a value */
    boolean isAvailable(String key);

    /** Sets a value; a preference key is written through to the store. Listeners are told. */
    void setValue(String key, Object value);

    /** Writes the preferences to the store, when there is one. */
    void store();

    /** Adds a listener, told on the event dispatch thread after every change. */
    void addPropertiesListener(PropertiesListener listener);
}
