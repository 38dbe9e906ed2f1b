package com.daltevex.resources;

import java.net.URL;
import java.util.Locale;

import com.daltevex.resources.properties.PropertiesModel;

/**
 * Gives the labels and preferences of an application, its locale and its resource files.
 */
public interface ResourcesModel {

    /** @return the properties (labels and preferences), the same instance on every call */
    PropertiesModel getPropertiesModel();

    /**
     * Finds a resource file by its bare name.
     * @return its URL, or null when there is none
     */
    URL getUrl(String name);

    /** @return the locale last requested */
    Locale getLocale();

    /** Switches the labels to the given locale and tells the properties listeners. */
    void setLocale(Locale locale);
}
