package com.daltevex.data.source;

import nu.xom.Document;
import nu.xom.Element;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.IOException;
import java.sql.SQLException;

/** A place data comes from, read anew on every load. */
public interface DataSource {

    /**
     * Reads the data from the start and returns a new table that does not change afterwards.
     * {@code parent} (may be null) owns any dialog shown meanwhile.
     */
    TableModel load(Component parent) throws IOException, SQLException;

    /** The settings document (root {@code TreeMap}) read by the last load, or null when there is none. */
    Document getDocument();

    /** Appends an informative {@code <DataSource/>} element (kind and location, never a password). */
    void save(Element root);
}
