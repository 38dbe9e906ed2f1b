// Stand-in for the Mac OS host's com.apple.eawt.ApplicationAdapter: empty handlers.
package com.apple.eawt;

public class ApplicationAdapter implements ApplicationListener {
    public void handleOpenApplication(ApplicationEvent event) {
    }

    public void handleOpenFile(ApplicationEvent event) {
    }

    public void handleAbout(ApplicationEvent event) {
    }

    public void handleQuit(ApplicationEvent event) {
    }
}
