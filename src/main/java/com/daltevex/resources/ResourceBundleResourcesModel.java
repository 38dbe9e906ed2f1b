package com.daltevex.resources;

import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

/**
 * Resources from a resource bundle class and its language variants. The preference keys keep
 * their values across runs in the user preferences of the main class's package; when that store
 * cannot be used, they are kept in memory only.
 */
public class ResourceBundleResourcesModel implements ResourcesModel {

    private final Class mainClass;
    private final Class resourceClass;
    private final Set<String> preferenceKeys;
    private final Map<String, Object> values = new ConcurrentHashMap<String, Object>();
    private final PropertiesModel propertiesModel = new BundleProperties();
    private final CopyOnWriteArrayList<PropertiesListener> listeners = new CopyOnWriteArrayList<PropertiesListener>();
    private volatile Preferences preferences;
    private volatile Locale locale;
    private volatile ResourceBundle bundle;

    /** Applet form: nothing is persisted. */
    public ResourceBundleResourcesModel(Class mainClass, Class resourceClass, Locale locale) {
        this(mainClass, resourceClass, locale, new String[0]);
    }

    /**
     * @param mainClass      anchor of resource files and of the preferences node
     * @param resourceClass  the base resource bundle class
     * @param locale         the start locale
     * @param preferenceKeys the keys kept across runs
     */
    public ResourceBundleResourcesModel(Class mainClass, Class resourceClass, Locale locale, String[] preferenceKeys) {
        this.mainClass = mainClass;
        this.resourceClass = resourceClass;
        this.preferenceKeys = new HashSet<String>(Arrays.asList(preferenceKeys));
        this.locale = locale;
        this.bundle = load(locale);
        if (preferenceKeys.length > 0) {
            try {
                preferences = Preferences.userNodeForPackage(mainClass);
                for (String key : preferenceKeys) {
                    final String stored = preferences.get(key, null);
                    if (stored != null) {
                        values.put(key, convert(stored, propertiesModel.getValue(key)));
                    }
                }
            } catch (RuntimeException e) {
                // SecurityException or an unusable store: keep the defaults in memory
                preferences = null;
            }
        }
    }

    private ResourceBundle load(Locale locale) {
        try {
            // no fallback to the JVM's language: a language without a bundle gets the base
            return ResourceBundle.getBundle(resourceClass.getName(), locale, resourceClass.getClassLoader(),
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));
        } catch (MissingResourceException e) {
            return new ListResourceBundle() {
                protected Object[][] getContents() {
                    return new Object[0][];
                }
            };
        }
    }

    /** Turns stored text back into the type of the default. */
    private static Object convert(String text, Object defaultValue) {
        try {
            if (defaultValue instanceof Boolean) {
                return Boolean.valueOf(text);
            } else if (defaultValue instanceof Integer) {
                return Integer.valueOf(text.trim());
            }
            return text;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public PropertiesModel getPropertiesModel() {
        return propertiesModel;
    }

    /** Looks beside the main class, then the resource class, then this library. */
    public URL getUrl(String name) {
        if (name == null) {
            return null;
        }
        for (Class c : new Class[] {mainClass, resourceClass, ResourceBundleResourcesModel.class}) {
            final URL url = c.getResource(name);
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        this.bundle = load(locale);
        fire();
    }

    /** Tells the listeners on the event dispatch thread. */
    private void fire() {
        final Runnable r = new Runnable() {
            public void run() {
                final PropertiesEvent event = new PropertiesEvent(propertiesModel);
                for (PropertiesListener l : listeners) {
                    l.propertiesChanged(event);
                }
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** Labels of the current bundle, overridden by set and stored values. */
    private class BundleProperties implements PropertiesModel {

        public Object getValue(String key) {
            final Object value = values.get(key);
            if (value != null) {
                return value;
            }
            final ResourceBundle b = bundle;
            return b.containsKey(key) ? b.getObject(key) : null;
        }

        public boolean isAvailable(String key) {
            return values.containsKey(key) || bundle.containsKey(key);
        }

        public void setValue(String key, Object value) {
            if (value == null) {
                values.remove(key);
            } else {
                values.put(key, value);
            }
            final Preferences p = preferences;
            if (p != null && preferenceKeys.contains(key)) {
                try {
                    if (value == null) {
                        p.remove(key);
                    } else {
                        p.put(key, value.toString());
                    }
                } catch (RuntimeException e) {
                    preferences = null;
                }
            }
            fire();
        }

        public void store() {
            final Preferences p = preferences;
            if (p != null) {
                try {
                    p.flush();
                } catch (Exception e) {
                    // not writable: the values stay in memory for this run
                    preferences = null;
                }
            }
        }

        public void addPropertiesListener(PropertiesListener listener) {
            listeners.add(listener);
        }
    }
}
