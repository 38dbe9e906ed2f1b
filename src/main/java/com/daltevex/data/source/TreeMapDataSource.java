package com.daltevex.data.source;

import com.daltevex.data.DataHelper;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * A TreeMap file (.mtm) at any URL: a zip whose first entry is "treemap.xml" (the settings), then
 * one data entry read by the format its name names (tab-delimited: .txt, .tab, .tsv). Read in one
 * pass, so it works for file, http and jar URLs alike.
 */
public class TreeMapDataSource implements DataSource {

    private final URL url;
    private volatile Document document;

    public TreeMapDataSource(URL url) {
        this.url = url;
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        try (ZipInputStream zip = new ZipInputStream(url.openStream())) {
            ZipEntry entry = zip.getNextEntry();
            if (entry == null || !"treemap.xml".equals(entry.getName())) {
                throw new IOException("Not a TreeMap file: " + url);
            }
            // The parser would close the zip stream, so it gets a copy of the entry
            final ByteArrayOutputStream xml = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = zip.read(buffer)) > 0) {
                xml.write(buffer, 0, n);
            }
            final Document settings;
            try {
                settings = new Builder(false).build(new ByteArrayInputStream(xml.toByteArray()), url.toString());
            } catch (ParsingException e) {
                throw new IOException("Bad treemap.xml in " + url + ": " + e.getMessage(), e);
            }
            while ((entry = zip.getNextEntry()) != null) {
                if (DataSourceFactory.getTabDelimitedDataFormat().getFileFilter().acceptName(entry.getName())) {
                    final TableModel table = DataHelper.readTabDelimited(zip);
                    document = settings;
                    return table;
                }
            }
            throw new IOException("No data in " + url);
        }
    }

    /** The treemap.xml of the last load. */
    public Document getDocument() {
        return document;
    }

    public void save(Element root) {
        root.appendChild(DataSourceFactory.describe("TreeMap", "url", url.toString()));
    }
}
