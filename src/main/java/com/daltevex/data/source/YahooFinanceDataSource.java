package com.daltevex.data.source;

import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.RowTableModel;
import com.daltevex.util.file.FileHelper;
import nu.xom.Document;
import nu.xom.Element;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stock quotes from the Yahoo Finance CSV quote service, one row per company. A symbol "@^NDX"
 * stands for all members of the index ^NDX. One request:
 * <pre>
 * GET http://download.finance.yahoo.com/d/quotes.csv?s=SYMBOLS&amp;f=snxl1c1p2vj1&amp;e=.csv
 * </pre>
 * where SYMBOLS are the symbols URL-encoded (UTF-8) and joined by "+" ("@^NDX" is "%40%5ENDX").
 * The answer (text/csv, UTF-8) has no header: one line per company with the fields of {@code f}
 * in order, texts in double quotes, "N/A" for a missing value:
 * <pre>
 * "AAPL","Apple Inc.","NasdaqNM",189.50,+1.25,"+0.66%",51234567,2.95T
 * </pre>
 * symbol (s), name (n), exchange (x), last trade (l1), change (c1), change in percent (p2),
 * volume (v), market capitalisation (j1, with suffix K, M, B or T).
 * Columns: Name, Symbol, Exchange (String), Market Cap, % Change, Last Trade, Change (Double),
 * Volume (Long).
 */
public class YahooFinanceDataSource implements DataSource {

    static final String QUOTES_URL = "http://download.finance.yahoo.com/d/quotes.csv?s=%s&f=snxl1c1p2vj1&e=.csv";
    private static final String[] NAMES = {"Name", "Symbol", "Exchange", "Market Cap", "% Change", "Last Trade",
            "Change", "Volume"};
    private static final Class<?>[] CLASSES = {String.class, String.class, String.class, Double.class, Double.class,
            Double.class, Double.class, Long.class};

    private final String[] symbols;

    public YahooFinanceDataSource(String[] symbols) {
        this.symbols = symbols.clone();
    }

    public TableModel load(Component parent) throws IOException, SQLException {
        // The encoder turns the spaces between symbols into "+"
        final String address = String.format(QUOTES_URL, URLEncoder.encode(String.join(" ", symbols), "UTF-8"));
        final TableModel table = parse(read(address));
        if (table.getRowCount() == 0) {
            throw new IOException("No quotes from " + address);
        }
        return table;
    }

    /** The table of a quote answer as described above. */
    static TableModel parse(String csv) {
        final List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] t : lines(csv, 8)) {
            final Double volume = number(t[6]);
            rows.add(new Object[]{text(t[1]), text(t[0]), text(t[2]), number(t[7]), number(t[5]), number(t[3]),
                    number(t[4]), volume == null ? null : volume.longValue()});
        }
        return new RowTableModel(NAMES, CLASSES, rows);
    }

    /** The text at {@code address}, as UTF-8. */
    static String read(String address) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        FileHelper.copy(new URL(address).openStream(), out);
        return out.toString("UTF-8");
    }

    /** The non-empty lines of {@code csv}, each split into at least {@code fields} tokens. */
    static List<String[]> lines(String csv, int fields) {
        final List<String[]> lines = new ArrayList<String[]>();
        for (String line : csv.split("\r?\n")) {
            if (line.trim().length() > 0) {
                final String[] tokens = TokenizerFactory.getCommaDelimitedInstance().createTokenizer(line).getTokenArray();
                final String[] t = new String[Math.max(fields, tokens.length)];
                System.arraycopy(tokens, 0, t, 0, tokens.length);
                lines.add(t);
            }
        }
        return lines;
    }

    /** The text, null when empty, "NA" or "N/A". */
    static String text(String s) {
        return s == null || s.length() == 0 || s.equalsIgnoreCase("N/A") || s.equalsIgnoreCase("NA") ? null : s;
    }

    /** A number such as "+0.66%", "1,234" or "2.95B" (suffix K, M, B, T); null when it does not read. */
    static Double number(String s) {
        String t = text(s);
        if (t == null) {
            return null;
        }
        t = t.replace(",", "").replace("%", "").replace("+", "");
        if (t.length() == 0) {
            return null;
        }
        final int unit = "KMBT".indexOf(Character.toUpperCase(t.charAt(t.length() - 1)));
        try {
            final double d = Double.parseDouble(unit < 0 ? t : t.substring(0, t.length() - 1));
            return unit < 0 ? d : d * Math.pow(1000, unit + 1);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Always null: the default settings apply (sized by Market Cap, coloured by % Change). */
    public Document getDocument() {
        return null;
    }

    public void save(Element root) {
        root.appendChild(DataSourceFactory.describe("Yahoo Finance", "symbols", String.join(" ", symbols)));
    }
}
