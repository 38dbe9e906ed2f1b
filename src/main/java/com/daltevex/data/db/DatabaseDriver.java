package com.daltevex.data.db;

/** A JDBC driver choice: its display name, driver class and URL template. */
public class DatabaseDriver {

    private final String name;
    private final String className;
    private final String urlTemplate;

    public DatabaseDriver(String name, String className, String urlTemplate) {
        this.name = name;
        this.className = className;
        this.urlTemplate = urlTemplate;
    }

    /** The driver class to load; empty to rely on the drivers already registered. */
    public String getClassName() {
        return className;
    }

    /** A URL to start from, such as "jdbc:postgresql://localhost:5432/database". */
    public String getUrlTemplate() {
        return urlTemplate;
    }

    /** The display name. */
    @Override
    public String toString() {
        return name;
    }
}
