/*
 * Builds each input inside the test, as files in a temporary directory, an in-memory H2 database
 * or canned text, loads it through a data source and checks the row counts, column classes and
 * values. Covers a compiled tree map file, a directory listing, a JDBC query and its failure, and
 * the two Yahoo text parsers. The industry test replaces fetch so no network is used.
 */
package com.daltevex.data.source;

import com.daltevex.application.treemap.data.TreeMapCompiler;
import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.type.HierarchyElement;
import org.junit.Test;

import javax.swing.table.TableModel;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class DataSourcesTest {

    /**
     * Writes the text as UTF-8 and returns the new file for the caller to delete.
     */
    private static File write(File dir, String name, String text) throws IOException {
        final File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    @Test
    public void compiledTreeMapFileLoadsDocumentAndTable() throws Exception {
        final File dir = Files.createTempDirectory("mtm").toFile();
        write(dir, "data.txt", "Name\tValue\nx\t1\ny\t2\n");
        // The directory holds the table and a minimal tree map document, which the compiler packs
        // together.
        write(dir, "treemap.xml", "<TreeMap version=\"1\"><Options/></TreeMap>");
        // The compiler writes into the working directory
        final File mtm = new File(dir.getName() + ".mtm");
        try {
            TreeMapCompiler.main(new String[]{dir.getPath()});
            final DataSource source = DataSourceFactory.getDataSource(mtm, null);
            // The document stays null until load has read it.
            assertNull(source.getDocument());
            final TableModel t = source.load(null);
            assertEquals("TreeMap", source.getDocument().getRootElement().getLocalName());
            assertEquals(2, t.getRowCount());
            // The Value column, 1 and 2, is inferred as Integer.
            assertEquals(Integer.class, t.getColumnClass(1));
            assertEquals(2, t.getValueAt(1, 1));
        } finally {
            mtm.delete();
            // Cleanup assumes a flat directory, which is what this test creates.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    @Test
    public void directoryGivesOneRowPerFile() throws Exception {
        final File dir = Files.createTempDirectory("dir").toFile();
        final File sub = new File(dir, "sub");
        sub.mkdir();
        // a.TXT holds 5 bytes; b in the subdirectory is empty and has no extension.
        write(dir, "a.TXT", "12345");
        write(sub, "b", "");
        try {
            final TableModel t = new DirectoryDataSource(dir).load(null);
            // Each file is one row; the subdirectory itself adds none.
            assertEquals(2, t.getRowCount());
            assertEquals(HierarchyElement.class, t.getColumnClass(1));
            // The row order is not fixed, so a's row is found by its name.
            final int a = "a.TXT".equals(t.getValueAt(0, 0)) ? 0 : 1;
            // Column 1 is the path of the folder holding the file; column 2 is its size as a Long
            // and column 3 a Date.
            assertEquals(Arrays.asList(dir.getName()), ((HierarchyElement) t.getValueAt(a, 1)).getPath());
            assertEquals(5L, t.getValueAt(a, 2));
            assertTrue(t.getValueAt(a, 3) instanceof Date);
            // The extension is lowercased, and b, having none, gets null.
            assertEquals("txt", t.getValueAt(a, 4));
            assertEquals(Arrays.asList(dir.getName(), "sub"), ((HierarchyElement) t.getValueAt(1 - a, 1)).getPath());
            assertNull(t.getValueAt(1 - a, 4));
        } finally {
            new File(sub, "b").delete();
            sub.delete();
            new File(dir, "a.TXT").delete();
            dir.delete();
        }
    }

    @Test
    public void jdbcQueryGivesRowsAndClasses() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive after this connection closes, so
        // the data source can still see the table.
        final String url = "jdbc:h2:mem:data;DB_CLOSE_DELAY=-1";
        try (Connection c = DriverManager.getConnection(url, "sa", "")) {
            c.createStatement().execute("CREATE TABLE t (name VARCHAR(20), n INT, big BIGINT, x DECIMAL(5,2), ok BOOLEAN, d DATE)");
            c.createStatement().execute("INSERT INTO t VALUES ('a', 1, 2, 1.25, TRUE, DATE '2020-01-02'), ('b', NULL, 3, NULL, FALSE, NULL)");
        }
        final DatabaseDriver h2 = new DatabaseDriver("H2", "org.h2.Driver", "");
        // H2 upper-cases unquoted names, so the alias label comes back as LABEL. ORDER BY name
        // fixes row 0 as a and row 1 as b.
        final TableModel t = new JDBCDataSource(h2, url, "sa", "", "SELECT name AS label, n, big, x, ok, d FROM t ORDER BY name").load(null);
        assertEquals(2, t.getRowCount());
        assertEquals("LABEL", t.getColumnName(0));
        // The SQL types VARCHAR, INT, BIGINT, DECIMAL, BOOLEAN and DATE map to these classes, in
        // that order.
        final Class<?>[] expected = {String.class, Integer.class, Long.class, Double.class, Boolean.class, Date.class};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], t.getColumnClass(i));
        }
        assertEquals(1.25, t.getValueAt(0, 3));
        assertNull(t.getValueAt(1, 1));
        assertNull(t.getValueAt(1, 3));
        try {
            // A query on a table that does not exist must surface as an SQLException from load.
            new JDBCDataSource(h2, url, "sa", "", "SELECT * FROM missing").load(null);
            fail();
        } catch (SQLException expectedFailure) {
            // the bad query is reported
        }
    }

    @Test
    public void yahooQuotesParse() {
        // The quoted company name keeps its comma, and the suffixes T and M scale by 1e12 and 1e6:
        // 2.95T gives 2.95e12 and 350.5M gives 3.505e8.
        final TableModel t = YahooFinanceDataSource.parse("\"AAPL\",\"Apple, Inc.\",\"NasdaqNM\",189.50,+1.25,\"+0.66%\",51234567,2.95T\n"
                + "\"X\",\"Ex\",\"NYSE\",N/A,-0.5,\"-1.5%\",N/A,350.5M\n");
        assertEquals(2, t.getRowCount());
        assertEquals("Apple, Inc.", t.getValueAt(0, 0));
        assertEquals(2.95e12, (Double) t.getValueAt(0, 3), 1);
        // The quoted "+0.66%" comes back as the plain number 0.66.
        assertEquals(0.66, (Double) t.getValueAt(0, 4), 1e-9);
        assertEquals(51234567L, t.getValueAt(0, 7));
        assertEquals(3.505e8, (Double) t.getValueAt(1, 3), 1);
        // N/A fields give null, as in columns 5 and 7 of the second row.
        assertNull(t.getValueAt(1, 5));
        assertNull(t.getValueAt(1, 7));
    }

    @Test
    public void yahooIndustriesJoinSectorIndustryAndCompanies() throws Exception {
        // fetch is overridden to return canned CSV for each address. The sector list leads to
        // sector 1's industries, which lead to industry 112's companies.
        final TableModel t = new YahooIndustryBrowserDataSource() {
            @Override
            String fetch(String address) {
                if (address.equals(SECTORS_URL)) {
                    return "ID,Name,Market Cap\n1,Basic Materials,1B\n";
                } else if (address.equals(String.format(LIST_URL, "1"))) {
                    return "ID,Name\n112,Chemicals\n";
                }
                // Any address other than the two above must be industry 112's company list.
                assertEquals(String.format(LIST_URL, "112"), address);
                return "Name,Symbol,1-Day,Cap,P/E,ROE,Div,P/B,NPM\n\"Dow, Co.\",DOW,-0.45,52.3B,14.2,18.5,NA,3.1,8.4\n";
            }
        }.load(null);
        assertEquals(1, t.getRowCount());
        assertEquals("Dow, Co.", t.getValueAt(0, 0));
        assertEquals("Basic Materials", t.getValueAt(0, 2));
        // The hierarchy joins the sector and industry names with a slash.
        assertEquals("Basic Materials/Chemicals", t.getValueAt(0, 3).toString());
        // 52.3B scales by 1e9 to 5.23e10.
        assertEquals(5.23e10, (Double) t.getValueAt(0, 4), 1);
        assertEquals(-0.45, (Double) t.getValueAt(0, 5), 1e-9);
        assertEquals(14.2, (Double) t.getValueAt(0, 6), 1e-9);
        // NA in the Div field gives null, while the numeric fields after it still parse.
        assertNull(t.getValueAt(0, 8));
        assertEquals(8.4, (Double) t.getValueAt(0, 10), 1e-9);
    }
}
