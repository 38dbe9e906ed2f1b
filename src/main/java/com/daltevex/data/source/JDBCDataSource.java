/*
 * Loads a table by running a fixed SQL query over JDBC each time load is called. The driver class,
 * when one is named, is loaded first; then a connection, a statement and a result set are opened
 * together. Column labels and JDBC types give the names and classes through classOf, and read
 * fetches each cell with the getter matching its column's class. The rows become a RowTableModel,
 * and save writes the connection settings without the password.
 */
package com.daltevex.data.source;

import com.daltevex.data.db.DatabaseDriver;
import com.daltevex.data.table.RowTableModel;
import nu.xom.Document;
import nu.xom.Element;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The result of an SQL query, run as typed on every load. Column names are the result's labels;
 * classes follow the result's column types: Integer, Long, Double, Boolean, Date, else String.
 */
public class JDBCDataSource implements DataSource {

    private final DatabaseDriver driver;
    private final String url;
    private final String username;
    private final String password;
    private final String query;

    public JDBCDataSource(DatabaseDriver driver, String url, String username, String password, String query) {
        this.driver = driver;
        this.url = url;
        this.username = username;
        this.password = password;
        this.query = query;
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        final String className = driver.getClassName();
        // A null or empty class name skips the explicit load, so the connection is sought among
        // the drivers DriverManager already knows.
        if (className != null && className.length() > 0) {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException e) {
                // A missing driver class is reported as an SQLException carrying the original
                // cause.
                throw new SQLException("JDBC driver not found: " + className, e);
            }
        }
        // The result set, statement and connection are closed in reverse order on return, and also
        // when reading a row throws.
        try (Connection connection = DriverManager.getConnection(url, username, password);
             Statement statement = connection.createStatement();
             ResultSet result = statement.executeQuery(query)) {
            final ResultSetMetaData meta = result.getMetaData();
            final int columns = meta.getColumnCount();
            final String[] names = new String[columns];
            final Class<?>[] classes = new Class<?>[columns];
            for (int c = 0; c < columns; c++) {
                // JDBC columns are 1-based, hence c + 1; the label gives a query alias such as "AS
                // total" rather than the underlying column name.
                names[c] = meta.getColumnLabel(c + 1);
                // Classes are fixed once from the metadata, so every row of a column is read with
                // the same getter and matches the declared class.
                classes[c] = classOf(meta.getColumnType(c + 1));
            }
            final List<Object[]> rows = new ArrayList<Object[]>();
            while (result.next()) {
                final Object[] row = new Object[columns];
                for (int c = 0; c < columns; c++) {
                    row[c] = read(result, c + 1, classes[c]);
                }
                rows.add(row);
            }
            return new RowTableModel(names, classes, rows);
        }
    }

    /**
     * Maps a java.sql.Types code to a cell class; for example DECIMAL becomes Double, and VARCHAR
     * or any unlisted type becomes String.
     */
    private static Class<?> classOf(int type) {
        switch (type) {
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                return Integer.class;
            case Types.BIGINT:
                return Long.class;
            case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
                return Double.class;
            case Types.BIT: case Types.BOOLEAN:
                return Boolean.class;
            case Types.DATE: case Types.TIME: case Types.TIMESTAMP:
                return Date.class;
            default:
                return String.class;
        }
    }

    private static Object read(ResultSet result, int column, Class<?> c) throws SQLException {
        final Object value;
        if (c == Integer.class) {
            value = result.getInt(column);
        } else if (c == Long.class) {
            value = result.getLong(column);
        } else if (c == Double.class) {
            value = result.getDouble(column);
        } else if (c == Boolean.class) {
            value = result.getBoolean(column);
        } else if (c == Date.class) {
            // DATE, TIME and TIMESTAMP columns are all read as a Timestamp and turned into a plain
            // Date with the same milliseconds.
            final Timestamp t = result.getTimestamp(column);
            value = t == null ? null : new Date(t.getTime());
        } else {
            value = result.getString(column);
        }
        // Primitive getters return 0 or false for SQL NULL, so wasNull turns these back into null;
        // for example, a NULL INTEGER gives getInt 0, wasNull true, and the cell holds null.
        return result.wasNull() ? null : value;
    }

    /** Always null: a query carries no settings. */
    public Document getDocument() {
        return null;
    }

    /** Describes the driver, URL, user and query; never the password. */
    public void save(Element root) {
        // Only the driver class name is written, not the driver object itself.
        root.appendChild(DataSourceFactory.describe("JDBC", "driver", driver.getClassName(), "url", url,
                "user", username, "query", query));
    }
}
