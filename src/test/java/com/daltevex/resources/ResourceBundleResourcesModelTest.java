/*
 * Checks that ResourceBundleResourcesModel starts from a resource class's defaults and stores the
 * values of the listed keys in user Preferences. A new model reads those values back with their
 * original types, while keys outside the list keep their resource value.
 */
package com.daltevex.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.util.Locale;
import java.util.prefs.Preferences;

import org.junit.After;
import org.junit.Test;

import com.daltevex.resources.properties.PropertiesModel;

public class ResourceBundleResourcesModelTest {

    /**
     * Defaults of mixed types: Integer, Boolean and String. "label" is not in KEYS, so it exists
     * only as a resource value.
     */
    public static class TestResource extends AbstractResource {
        protected Object[][] getContents() {
            return new Object[][] {{"width", 1000}, {"restore", Boolean.FALSE}, {"name", ""}, {"label", "Open"}};
        }
    }

    /**
     * Only these keys are kept in preferences.
     */
    private static final String[] KEYS = {"width", "restore", "name"};

    /**
     * Builds a fresh model each time, so a second call sees only what the first one stored.
     */
    private static PropertiesModel open() {
        return new ResourceBundleResourcesModel(Anchor.class, TestResource.class, Locale.GERMAN, KEYS).getPropertiesModel();
    }

    @After
    public void clear() throws Exception {
        // Removes the preferences node so no stored values carry over and each test starts from
        // the resource defaults.
        Preferences.userNodeForPackage(Anchor.class).removeNode();
    }

    @Test
    public void preferencesRoundTripWithTheirTypes() {
        final PropertiesModel first = open();
        assertEquals(1000, first.getValue("width"));
        first.setValue("width", 800);
        first.setValue("restore", Boolean.TRUE);
        first.setValue("name", "Someone");
        first.setValue("label", "Changed");
        // The second model below reads only what this store wrote.
        first.store();

        final PropertiesModel second = open();
        assertEquals(800, second.getValue("width"));
        assertEquals(Boolean.TRUE, second.getValue("restore"));
        assertEquals("Someone", second.getValue("name"));
        // a key that is not a preference is not kept
        assertEquals("Open", second.getValue("label"));
        // A key in neither the resource nor preferences gives null and is reported as not
        // available.
        assertNull(second.getValue("unknown"));
        assertFalse(second.isAvailable("unknown"));
    }

    /** Anchor of the preferences node used here, away from the program's own node. */
    private static class Anchor {
    }
}
