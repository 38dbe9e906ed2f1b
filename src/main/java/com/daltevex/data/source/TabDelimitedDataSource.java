/*
 * Loads tab-delimited text from a fixed URL on each load, handing the parsing to DataHelper, and
 * saves only that URL.
 */
package com.daltevex.data.source;

import com.daltevex.data.DataHelper;
import nu.xom.Document;
import nu.xom.Element;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.SQLException;

/** Tab-delimited text at a URL, read by {@link DataHelper#readTabDelimited}. */
public class TabDelimitedDataSource implements DataSource {

    private final URL url;

    public TabDelimitedDataSource(URL url) {
        this.url = url;
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // The stream is closed once parsing returns, and also when reading fails.
        try (InputStream in = url.openStream()) {
            return DataHelper.readTabDelimited(in);
        }
    }

    /** Always null: the text carries no settings. */
    public Document getDocument() {
        return null;
    }

    public void save(Element root) {
        root.appendChild(DataSourceFactory.describe("Tab-delimited", "url", url.toString()));
    }
}
