package com.daltevex.resources.properties;

import java.util.EventObject;

/**
 * A change of properties; listeners re-read whatever they show.
 */
public class PropertiesEvent extends EventObject {

    public PropertiesEvent(Object source) {
        super(source);
    }
}
