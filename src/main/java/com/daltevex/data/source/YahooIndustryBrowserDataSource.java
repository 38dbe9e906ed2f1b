package com.daltevex.data.source;

import com.daltevex.data.table.RowTableModel;
import com.daltevex.data.type.HierarchyElement;
import nu.xom.Document;
import nu.xom.Element;

import javax.swing.table.TableModel;
import java.awt.Component;
import java.io.IOException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The market by sector and industry from the Yahoo Finance industry browser CSV service, one row
 * per company. All answers are text/csv (UTF-8) with one header line, then one line per item;
 * texts may be in double quotes, "NA" or "N/A" marks a missing value.
 * <pre>
 * GET http://biz.yahoo.com/p/csv/s_conameu.csv       the sectors
 * GET http://biz.yahoo.com/p/csv/IDconameu.csv       the industries of sector ID, or the companies of industry ID
 * </pre>
 * Sectors and industries: {@code ID,Name[,more columns, ignored]}, e.g. {@code 1,Basic Materials}
 * and {@code 112,Chemicals - Major Diversified}. Companies: {@code Name,Symbol,1-Day Price Chg %,
 * Market Cap,P/E,ROE %,Div. Yield %,Price To Book,Net Profit Margin (mrq)}, e.g.
 * {@code "Dow Chemical Co.",DOW,-0.45,52.3B,14.2,18.5,2.9,3.1,8.4}, with market cap suffix K, M,
 * B or T. Columns: Company, Symbol, Sector (String), Industry (HierarchyElement sector/industry),
 * Market Cap, 1-Day Price Change %, P/E, ROE %, Div. Yield %, Price/Book, Net Profit Margin %
 * (Double).
 */
public class YahooIndustryBrowserDataSource implements DataSource {

    static final String SECTORS_URL = "http://biz.yahoo.com/p/csv/s_conameu.csv";
    static final String LIST_URL = "http://biz.yahoo.com/p/csv/%sconameu.csv";
    private static final String[] NAMES = {"Company", "Symbol", "Sector", "Industry", "Market Cap",
            "1-Day Price Change %", "P/E", "ROE %", "Div. Yield %", "Price/Book", "Net Profit Margin %"};
    private static final Class<?>[] CLASSES = {String.class, String.class, String.class, HierarchyElement.class,
            Double.class, Double.class, Double.class, Double.class, Double.class, Double.class, Double.class};
    /** Where the answer has the numbers of columns 4 on. */
    private static final int[] FIELDS = {3, 2, 4, 5, 6, 7, 8};

    /** Asks for the sectors, then each sector's industries, then each industry's companies. */
    public TableModel load(Component parent) throws IOException, SQLException {
        final List<Object[]> rows = new ArrayList<Object[]>();
        for (String[] sector : list(fetch(SECTORS_URL))) {
            final HierarchyElement sectorElement = new HierarchyElement(null, sector[1]);
            for (String[] industry : list(fetch(String.format(LIST_URL, URLEncoder.encode(sector[0], "UTF-8"))))) {
                final HierarchyElement industryElement = new HierarchyElement(sectorElement, industry[1]);
                final String csv = fetch(String.format(LIST_URL, URLEncoder.encode(industry[0], "UTF-8")));
                for (String[] t : list(csv)) {
                    final Object[] row = new Object[NAMES.length];
                    row[0] = t[0];
                    row[1] = YahooFinanceDataSource.text(t[1]);
                    row[2] = sector[1];
                    row[3] = industryElement;
                    for (int c = 4; c < NAMES.length; c++) {
                        row[c] = YahooFinanceDataSource.number(t[FIELDS[c - 4]]);
                    }
                    rows.add(row);
                }
            }
        }
        if (rows.isEmpty()) {
            throw new IOException("No companies from " + SECTORS_URL);
        }
        return new RowTableModel(NAMES, CLASSES, rows);
    }

    /** The text at {@code address}; tests give their own. */
    String fetch(String address) throws IOException {
        return YahooFinanceDataSource.read(address);
    }

    /** The lines after the header whose first two fields are given. */
    private static List<String[]> list(String csv) {
        final List<String[]> lines = YahooFinanceDataSource.lines(csv, NAMES.length);
        final List<String[]> items = new ArrayList<String[]>();
        for (String[] t : lines.subList(Math.min(1, lines.size()), lines.size())) {
            if (YahooFinanceDataSource.text(t[0]) != null && YahooFinanceDataSource.text(t[1]) != null) {
                items.add(t);
            }
        }
        return items;
    }

    /** Always null: the default settings apply (grouped by Industry, sized by Market Cap). */
    public Document getDocument() {
        return null;
    }

    public void save(Element root) {
        root.appendChild(DataSourceFactory.describe("Yahoo Industry Browser", "url", SECTORS_URL));
    }
}
