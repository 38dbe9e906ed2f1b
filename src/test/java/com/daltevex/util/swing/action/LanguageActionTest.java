/*
 * Checks that choosing a language relabels both a menu action and a resource-backed action through
 * the shared resources model, that the language action stays selected when run twice, and that
 * keys the target bundle lacks fall back to English.
 */
package com.daltevex.util.swing.action;

import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.ResourcesModel;

import java.awt.event.ActionEvent;
import java.util.Locale;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LanguageActionTest {

    @Test
    public void switchingTheLanguageRenamesMenusAndActions() throws Exception {
        final ResourcesModel rm = new ResourceBundleResourcesModel(TreeMapResource.class, TreeMapResource.class, Locale.ENGLISH);
        final NoAction menu = new NoAction("menu.file.label", rm.getPropertiesModel());
        final AbstractMAction open = new AbstractMAction("Open", "action.open.label", true, rm) {
            public void actionPerformed(ActionEvent e) {
            }
        };
        assertEquals("File", menu.getValue(Action.NAME));
        assertEquals("Open...", open.getValue(Action.NAME));

        final LanguageAction german = new LanguageAction("Deutsch", Locale.GERMAN, rm, rm.getPropertiesModel());
        // The default locale is saved and restored in finally, so later tests keep the locale they
        // started with.
        final Locale before = JComponent.getDefaultLocale();
        try {
            german.actionPerformed(null);
            // Run twice: choosing the same language again must not deselect it, as checked below.
            german.actionPerformed(null);
        } finally {
            JComponent.setDefaultLocale(before);
        }
        // Waits until anything the action queued on the Swing event thread has run, so the new
        // labels are in place before the asserts.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        assertTrue("a language is not toggled off", german.isSelected());
        assertEquals("Datei", menu.getValue(Action.NAME));
        assertEquals("\u00d6ffnen...", open.getValue(Action.NAME));
        // keys the bundle does not translate fall back to English
        assertEquals("Enter License Data", AbstractMAction.text(rm.getPropertiesModel(), "action.register.title", null));
    }
}
