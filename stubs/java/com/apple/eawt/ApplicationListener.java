// Stand-in for the Mac OS host's com.apple.eawt.ApplicationListener.
package com.apple.eawt;

import java.util.EventListener;

/**
 * Lacks Apple's preferences, print-file and reopen handlers.
 */
public interface ApplicationListener extends EventListener {
    void handleOpenApplication(ApplicationEvent event);

    void handleOpenFile(ApplicationEvent event);

    void handleAbout(ApplicationEvent event);

    void handleQuit(ApplicationEvent event);
}
