package com.daltevex.util.swing.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import java.util.Locale;
import javax.swing.JComponent;

/**
 * Switches the user interface to one language. The name is the language's own, not translated.
 */
public class LanguageAction extends ToggleAction {
    private final Locale locale;

    private final ResourcesModel resourcesModel;

    public LanguageAction(String name, Locale locale, ResourcesModel resourcesModel, PropertiesModel propertiesModel) {
        super(name);
        this.locale = locale;
        this.resourcesModel = resourcesModel;
    }

    /** The language code of the locale, for example "de". */
    public String getISOCode() {
        return locale.getLanguage();
    }

    /**
     * Stays selected (a language is not switched off) and sets the locale, upon which the
     * properties model tells every label to rename itself. Components built later (file
     * choosers, dialogs) take the locale too.
     */
    public void actionPerformed(ActionEvent e) {
        setSelected(true);
        JComponent.setDefaultLocale(locale);
        resourcesModel.setLocale(locale);
    }
}
