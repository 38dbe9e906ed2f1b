/*
 * Connects Mac OS X application events to the tree map. installMacHandlers registers one adapter
 * with the shared Application. Open-application and open-file events that carry a filename record
 * the file on treeMap and, when an actions model is given, open it through the open action with no
 * settings element. About and quit events are passed to the actions model's about and exit
 * actions, with treeMap as the event source.
 */
package com.daltevex.application.treemap;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.daltevex.application.treemap.action.TreeMapActionsModel;

import java.awt.event.ActionEvent;
import java.io.File;

import nu.xom.Element;

/**
 * Apple specific functionality.
 */
class TreeMapMac {


    /**
     * Installs a Mac OS X application listener that handles the open, about
     * and quit events.
     *
     * @param treeMap the tree map
     * @param actionsModel the actions model
     */
    public static void installMacHandlers(final TreeMap treeMap, final TreeMapActionsModel actionsModel) {
        final ApplicationAdapter applicationAdapter = new ApplicationAdapter() {
            @Override
            public void handleOpenApplication(ApplicationEvent applicationEvent) {
                // Events without a filename are not marked as handled and nothing is opened.
                if (applicationEvent.getFilename() != null) {
                    applicationEvent.setHandled(true);
                    treeMap.setFile(new File(applicationEvent.getFilename()));
                    if (actionsModel != null)
                        actionsModel.getOpenAction().openFile(new File(applicationEvent.getFilename()), (Element) null);
                }
            }

            @Override
            public void handleOpenFile(ApplicationEvent applicationEvent) {
                if (applicationEvent.getFilename() != null) {
                    applicationEvent.setHandled(true);
                    treeMap.setFile(new File(applicationEvent.getFilename()));
                    if (actionsModel != null)
                        actionsModel.getOpenAction().openFile(new File(applicationEvent.getFilename()), (Element) null);
                }
            }

            @Override
            public void handleAbout(ApplicationEvent event) {
                event.setHandled(true);
                // Fires the about action directly, with treeMap as source, id 0 and no command.
                actionsModel.getAboutAction().actionPerformed(new ActionEvent(treeMap, 0, null));
            }

            @Override
            public void handleQuit(ApplicationEvent event) {
                event.setHandled(true);
                actionsModel.getExitAction().actionPerformed(new ActionEvent(treeMap, 0, null));
            }
        };
        // The listener is added to the process-wide Application, so each call adds another
        // adapter.
        Application.getApplication().addApplicationListener(applicationAdapter);
    }
}
