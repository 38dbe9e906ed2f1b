package com.daltevex.application;

/**
 * A dotted version "major.minor.micro.build", ordered part by part as numbers.
 */
public class SimpleVersionModel implements Comparable<SimpleVersionModel> {

    private final int[] parts = new int[4];
    private final String text;

    /**
     * Parses dotted text; a missing or non-numeric part counts as 0. Never throws.
     * @param version the text, for example "1.9.22"
     */
    public SimpleVersionModel(String version) {
        this.text = version == null ? "" : version.trim();
        final String[] tokens = text.split("\\.");
        for (int i = 0; i < parts.length && i < tokens.length; i++) {
            try {
                parts[i] = Math.max(0, Integer.parseInt(tokens[i].trim()));
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    public SimpleVersionModel(int major, int minor, int micro, int build) {
        parts[0] = major;
        parts[1] = minor;
        parts[2] = micro;
        parts[3] = build;
        this.text = major + "." + minor + "." + micro + (build != 0 ? "." + build : "");
    }

    /** Compares part by part as numbers, so 1.9.22 comes before 1.10.0. */
    public int compareTo(SimpleVersionModel other) {
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != other.parts[i]) {
                return parts[i] < other.parts[i] ? -1 : 1;
            }
        }
        return 0;
    }

    /** @return the text as given */
    public String toString() {
        return text;
    }
}
