/*
 * Checks that register() returns the English message for each refused license state and leaves the
 * application's license model in place.
 */
package com.daltevex.util.registration;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.SimpleApplicationModel;
import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.util.license.LicenseModel;

import java.util.Locale;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class RegisterActionTest {

    @Test
    public void refusedLicencesGiveTheirMessageAndAreNotInstalled() {
        final ApplicationModel app = new SimpleApplicationModel("T", "V", "1.0", TreeMapResource.class, "2011");
        final RegisterAction action = new RegisterAction(app);
        action.setResourcesModel(new ResourceBundleResourcesModel(TreeMapResource.class, TreeMapResource.class, Locale.ENGLISH));
        // The model loaded from empty data is the reference: after all refused registrations the
        // application must still hold this same instance.
        final LicenseModel before = action.loadLicenseData(null, null);

        assertEquals("The username is empty", action.register(" ", "key"));
        assertEquals("The key is empty", action.register("user", ""));
        // Two groups, so the length check refuses it.
        assertEquals("The length of the key is invalid", action.register("user", "ABCDE-12345"));
        // The right shape, yet refused as an invalid key.
        assertEquals("The key is invalid", action.register("user", "ABCDE-12345-ABCDE-12345-ABCDE-12345"));
        assertSame(before, app.getLicenseModel());
    }
}
