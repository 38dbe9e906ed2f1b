/*
 * Shows the start-up notice of a newer version: CheckForUpdateAction puts the found version into
 * this action's values before running it, and the message goes to UpdateAction's offer over the
 * main window.
 */
package com.daltevex.util.update;

import com.daltevex.application.ApplicationModel;

import java.awt.Component;
import java.awt.event.ActionEvent;

/**
 * The start-up notice of a newer version, over the main window.
 */
public class NewUpdateAction extends UpdateAction {
    private final Component frame;

    private final ApplicationModel applicationModel;

    public NewUpdateAction(Component frame, ApplicationModel applicationModel) {
        super(null);
        this.frame = frame;
        this.applicationModel = applicationModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The application model gives the name and running version.
        offer(frame, "A newer version of " + applicationModel.getName() + " than " + applicationModel.getVersion()
                + " is available: " + getValue(CheckForUpdateAction.VERSION) + ".");
    }
}
