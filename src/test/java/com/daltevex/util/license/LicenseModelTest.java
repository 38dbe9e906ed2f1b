/*
 * Checks the order of license verification: an empty or blank username is reported first, then a
 * missing key, then a wrong length, and only then an invalid key.
 */
package com.daltevex.util.license;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.daltevex.util.license.LicenseModel.State;

public class LicenseModelTest {

    private static final String WELL_FORMED = "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z0123";

    @Test
    public void localChecksComeFirst() {
        assertEquals(State.EmptyUsername, new LicenseModel(null, WELL_FORMED).verify());
        // The blank username wins even though the key is empty too.
        assertEquals(State.EmptyUsername, new LicenseModel(" ", "").verify());
        assertEquals(State.EmptyKey, new LicenseModel("Someone", null).verify());
        // Two groups instead of the six in WELL_FORMED, so it fails on length before any key
        // check.
        assertEquals(State.InvalidLength, new LicenseModel("Someone", "ABCDE-FGHIJ").verify());
        // A null username is read back as an empty string.
        assertEquals("", new LicenseModel(null, null).getUsername());
    }

    @Test
    public void wellFormedKeysAreRefused() {
        final LicenseModel model = new LicenseModel("Example Corp Inc", WELL_FORMED);
        assertEquals(State.InvalidKey, model.verify());
        // A second call gives the same state.
        assertEquals(State.InvalidKey, model.verify());
        assertEquals(State.InvalidKey, new LicenseModel("Example Corp Inc", "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX").verify());
    }
}
