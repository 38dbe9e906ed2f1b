package com.daltevex.util.swing.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * Saves the preferences (window geometry, licence, look and feel) and ends the program.
 */
public class ExitAction extends AbstractAction {
    private final PropertiesModel propertiesModel;

    private final boolean applet;

    /** The application form. */
    public ExitAction(ResourcesModel resourcesModel, PropertiesModel propertiesModel) {
        this(propertiesModel, false);
    }

    /** The applet form: nothing is stored and the virtual machine is left running. */
    public ExitAction(PropertiesModel propertiesModel) {
        this(propertiesModel, true);
    }

    private ExitAction(PropertiesModel propertiesModel, boolean applet) {
        this.propertiesModel = propertiesModel;
        this.applet = applet;
        AbstractMAction.bindName(this, "action.exit.label", "Exit", "", propertiesModel);
    }

    public void actionPerformed(ActionEvent e) {
        if (applet) {
            return;
        }
        try {
            propertiesModel.store();
            System.exit(0);
        } catch (SecurityException ignored) {
            // not allowed to store or to exit here
        }
    }
}
