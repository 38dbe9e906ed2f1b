package com.daltevex.resources.properties;

import java.util.EventListener;

/**
 * Told when properties change, for example after a switch of language.
 */
public interface PropertiesListener extends EventListener {

    void propertiesChanged(PropertiesEvent event);
}
