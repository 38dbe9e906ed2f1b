package com.daltevex.util.swing.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Base of the menu actions whose label comes from a resource key. The label follows language
 * changes.
 */
public abstract class AbstractMAction extends AbstractAction {

    /**
     * The label is the text of labelKey, else defaultName; ellipsis appends "...". A null
     * resources model keeps defaultName.
     */
    public AbstractMAction(String defaultName, String labelKey, boolean ellipsis, ResourcesModel resourcesModel) {
        bindName(this, labelKey, defaultName, ellipsis ? "..." : "",
                resourcesModel == null ? null : resourcesModel.getPropertiesModel());
    }

    /**
     * Sets the action's NAME to the key's text (else the fallback) plus suffix, and again on
     * every properties change.
     */
    public static void bindName(final Action action, final String key, final String fallback, final String suffix,
                                final PropertiesModel propertiesModel) {
        action.putValue(NAME, text(propertiesModel, key, fallback) + suffix);
        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent event) {
                    action.putValue(NAME, text(propertiesModel, key, fallback) + suffix);
                }
            });
        }
    }

    /** The text of a key, or the fallback when there is no model or no such key. */
    public static String text(PropertiesModel propertiesModel, String key, String fallback) {
        if (propertiesModel != null && propertiesModel.isAvailable(key)) {
            final Object value = propertiesModel.getValue(key);
            if (value != null) {
                return value.toString();
            }
        }
        return fallback;
    }
}
