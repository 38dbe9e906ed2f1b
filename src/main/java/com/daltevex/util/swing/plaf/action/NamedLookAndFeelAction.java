package com.daltevex.util.swing.plaf.action;

import com.daltevex.jide.JideHelper;
import com.daltevex.resources.ResourcesModel;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Installs a look and feel given by a theme name ("synthetica-bluemoon") or a class name.
 * An unknown name keeps the current look and feel.
 */
public class NamedLookAndFeelAction extends LookAndFeelAction {
    private static final String PREFIX = "synthetica-";

    private final String name;

    private final ResourcesModel resourcesModel;

    private boolean applet;

    public NamedLookAndFeelAction(String name, ResourcesModel resourcesModel) {
        super(label(name));
        this.name = name;
        this.resourcesModel = resourcesModel;
    }

    /** In an applet the choice is not stored in the preferences. */
    public void setApplet(boolean applet) {
        this.applet = applet;
    }

    /** @return the look-and-feel class the name stands for */
    public String getClassName() {
        final int i = Arrays.asList(SYNTHETICA_LOOK_AND_FEEL_ACTIONS).indexOf(name);
        return i >= 0 ? "de.javasoft.plaf.synthetica.Synthetica" + THEMES[i] + "LookAndFeel" : name;
    }

    /** Installs the look and feel with JIDE's extensions and updates every window; failures keep the current one. */
    public void perform() {
        try {
            UIManager.setLookAndFeel(getClassName());
        } catch (Exception e) {
            System.err.println("Look and feel not available: " + name + " (" + e + ")");
            return;
        }
        // JIDE components look their UI up as they are updated, so the extensions come first.
        JideHelper.setupLookAndFeel();
        for (Window window : Window.getWindows()) {
            SwingUtilities.updateComponentTreeUI(window);
        }
    }

    /** Installs the look and feel with the extensions and stores the choice. */
    public void actionPerformed(ActionEvent e) {
        perform();
        if (!applet && resourcesModel != null) {
            resourcesModel.getPropertiesModel().setValue("lookandfeel", name);
        }
    }

    /** "synthetica-bluemoon" gives "BlueMoon"; a class name gives its simple name. */
    private static String label(String name) {
        final int i = Arrays.asList(SYNTHETICA_LOOK_AND_FEEL_ACTIONS).indexOf(name);
        return i >= 0 ? THEMES[i] : name.substring(name.lastIndexOf('.') + 1);
    }
}
