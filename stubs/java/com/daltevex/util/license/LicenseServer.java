// Stands in for the vendor's licence server, which decides whether a key was issued for a user.
// The vendor's key scheme is not available, so this stand-in refuses every key.
package com.daltevex.util.license;

/**
 * Stand-in for the vendor's licence server: it refuses every key.
 */
public final class LicenseServer {

    private LicenseServer() {
    }

    /** @return the server's verdict on the pair; always {@link LicenseModel.State#InvalidKey} here */
    public static LicenseModel.State check(String username, String key) {
        return LicenseModel.State.InvalidKey;
    }
}
