package com.daltevex.util.registration;

import com.daltevex.application.ApplicationModel;
import com.daltevex.util.license.LicenseModel;

import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import javax.swing.SwingUtilities;

/**
 * The licence check at start-up.
 */
public final class LicenseHelper {

    private LicenseHelper() {
    }

    /**
     * Returns at once when the licence is valid; otherwise shows the register dialog and returns
     * when it closes. Works from any thread; the parent may be null.
     */
    public static void checkLicenseData(ApplicationModel applicationModel, final RegisterAction registerAction,
                                        final Component parent) {
        if (applicationModel.getLicenseModel().verify() == LicenseModel.State.Valid) {
            return;
        }
        final Runnable show = new Runnable() {
            public void run() {
                registerAction.showDialog(parent);
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            show.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(show);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        }
    }
}
