package com.daltevex.util.license;

/**
 * A licence: a user name and a key. Only the vendor's licence server can accept a key;
 * the local checks catch empty and malformed data first.
 */
public class LicenseModel {

    /** Outcome of {@link #verify()}. */
    public enum State { Valid, EmptyUsername, EmptyKey, InvalidLength, InvalidKey, Expired, UnknownError }

    /** Length of a key, as in "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX". */
    public static final int KEY_LENGTH = 35;

    private final String username;
    private final String key;

    /**
     * @param username the licensee, null is taken as ""
     * @param key      the licence key, null is taken as ""
     */
    public LicenseModel(String username, String key) {
        this.username = username == null ? "" : username;
        this.key = key == null ? "" : key;
    }

    /** @return the licensee, never null */
    public String getUsername() {
        return username;
    }

    /** @return the key, never null */
    public String getKey() {
        return key;
    }

    /**
     * Checks the licence: empty user name, empty key and key length here, the rest by the
     * licence server. The same data always gives the same answer.
     */
    public State verify() {
        if (username.trim().length() == 0) {
            return State.EmptyUsername;
        }
        if (key.trim().length() == 0) {
            return State.EmptyKey;
        }
        if (key.trim().length() != KEY_LENGTH) {
            return State.InvalidLength;
        }
        try {
            final State state = LicenseServer.check(username, key.trim());
            return state == null ? State.UnknownError : state;
        } catch (RuntimeException e) {
            return State.UnknownError;
        }
    }
}
