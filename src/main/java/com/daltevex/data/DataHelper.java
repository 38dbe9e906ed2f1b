package com.daltevex.data;

import com.daltevex.data.table.RowTableModel;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.HtmlString;
import com.daltevex.data.type.series.Series;
import com.daltevex.util.logging.Logging;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

import javax.imageio.ImageIO;
import javax.swing.table.TableModel;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;

/**
 * Writes and reads delimited text (UTF-8). Line 1 holds the column names; an optional line 2
 * holds one type name per column ({@code STRING, INTEGER, LONG, DOUBLE, BOOLEAN, DATE, COLOR,
 * HTML, HIERARCHY, GEOMETRY, SERIES, IMAGE}); then one line per row. Dates are {@code yyyy-MM-dd}
 * or {@code yyyy-MM-dd HH:mm:ss}, colours {@code #rrggbb}, hierarchies their levels joined by "/",
 * geometries WKT, series their numbers joined by ";". An image is read from a URL ({@code file:},
 * {@code http:}, {@code data:image/png;base64,...}) or a file path and written as a PNG
 * {@code data:} URL. Series and images come from the type row only. An empty cell is missing (null).
 */
public final class DataHelper {

    private static final List<String> TYPES = Arrays.asList("STRING", "INTEGER", "LONG", "DOUBLE", "BOOLEAN",
            "DATE", "COLOR", "HTML", "HIERARCHY", "GEOMETRY", "SERIES", "IMAGE");
    private static final Class<?>[] CLASSES = {String.class, Integer.class, Long.class, Double.class, Boolean.class,
            Date.class, Color.class, HtmlString.class, HierarchyElement.class, Geometry.class,
            Series.class, BufferedImage.class};
    /** The types tried, in this order, for a column without a type row. */
    private static final String[] INFERRED = {"INTEGER", "LONG", "DOUBLE", "DATE", "COLOR"};

    private DataHelper() {
    }

    /**
     * Writes {@code model} to {@code file}: the names and the type row if asked, then the rows, with
     * {@code missingValue} for missing cells and spaces for delimiters or line breaks in values.
     * Failures go to {@link Logging}.
     */
    public static void saveCustom(AbstractDataModel model, File file, String delimiter, boolean columnNames,
                                  boolean columnTypes, String missingValue) {
        try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            // Row -2 holds the names, row -1 the types
            for (int r = columnNames ? -2 : -1; r < model.getRowCount(); r++) {
                if (r == -1 && !columnTypes) {
                    continue;
                }
                for (int c = 0; c < model.getColumnCount(); c++) {
                    out.print(c > 0 ? delimiter : "");
                    out.print(r == -2 ? clean(model.getColumnName(c).toString(), delimiter)
                            : r == -1 ? TYPES.get(typeOf(model.getColumnClass(c)))
                            : model.isAvailable(r, c) ? clean(format(model.getValueAt(r, c)), delimiter) : missingValue);
                }
                out.print('\n');
            }
            if (out.checkError()) {
                throw new IOException("Could not write " + file);
            }
        } catch (IOException e) {
            Logging.getInstance().process(e);
        }
    }

    /**
     * Reads tab-delimited text to the end of {@code in}, which stays open. A typed cell that does
     * not read is null.
     */
    public static TableModel readTabDelimited(InputStream in) throws IOException {
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String line = reader.readLine();
        if (line == null) {
            throw new IOException("No column names");
        }
        final String[] names = line.replace("\uFEFF", "").split("\t", -1);
        final List<String[]> lines = new ArrayList<String[]>();
        while ((line = reader.readLine()) != null) {
            if (line.length() > 0) {
                lines.add(Arrays.copyOf(line.split("\t", -1), names.length));
            }
        }
        final String[] types = new String[names.length];
        boolean typeRow = !lines.isEmpty();
        for (int c = 0; c < names.length && typeRow; c++) {
            types[c] = lines.get(0)[c];
            typeRow = TYPES.contains(types[c]);
        }
        if (typeRow) {
            lines.remove(0);
        } else {
            for (int c = 0; c < names.length; c++) {
                types[c] = infer(lines, c);
            }
        }
        final Class<?>[] classes = new Class<?>[names.length];
        for (int c = 0; c < names.length; c++) {
            classes[c] = CLASSES[TYPES.indexOf(types[c])];
        }
        final List<Object[]> rows = new ArrayList<Object[]>(lines.size());
        for (String[] cells : lines) {
            final Object[] row = new Object[names.length];
            for (int c = 0; c < names.length; c++) {
                row[c] = parse(cells[c], types[c]);
            }
            rows.add(row);
        }
        return new RowTableModel(names, classes, rows);
    }

    private static String infer(List<String[]> lines, int column) {
        for (String type : INFERRED) {
            boolean all = true;
            boolean any = false;
            for (int r = 0; r < lines.size() && all; r++) {
                final String cell = lines.get(r)[column];
                if (cell != null && cell.length() > 0) {
                    any = true;
                    all = parse(cell, type) != null;
                }
            }
            if (all && any) {
                return type;
            }
        }
        return "STRING";
    }

    /** The value of {@code text} as {@code type}, null when it is empty or does not read. */
    private static Object parse(String text, String type) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            switch (TYPES.indexOf(type)) {
                case 1:
                    return Integer.valueOf(text);
                case 2:
                    return Long.valueOf(text);
                case 3:
                    return Double.valueOf(text);
                case 4:
                    return "true".equalsIgnoreCase(text) ? Boolean.TRUE : "false".equalsIgnoreCase(text) ? Boolean.FALSE : null;
                case 5:
                    final String pattern = text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
                    final SimpleDateFormat f = new SimpleDateFormat(pattern);
                    f.setLenient(false);
                    final ParsePosition p = new ParsePosition(0);
                    final Date date = f.parse(text, p);
                    return p.getIndex() == text.length() ? date : null;
                case 6:
                    return text.matches("#[0-9a-fA-F]{6}") ? new Color(Integer.parseInt(text.substring(1), 16)) : null;
                case 7:
                    return new HtmlString(text);
                case 8:
                    return HierarchyElement.parse(text);
                case 9:
                    return new WKTReader().read(text);
                case 10:
                    final String[] parts = text.split(";");
                    final double[] values = new double[parts.length];
                    for (int i = 0; i < parts.length; i++) {
                        values[i] = Double.parseDouble(parts[i]);
                    }
                    return new Series(values);
                case 11:
                    return readImage(text);
                default:
                    return text;
            }
        } catch (IllegalArgumentException e) {
            return null;
        } catch (ParseException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    /** The image at a data: URL, another URL or a file path; null when no image reader takes it. */
    private static BufferedImage readImage(String text) throws IOException {
        if (text.startsWith("data:")) {
            final byte[] bytes = Base64.getDecoder().decode(text.substring(text.indexOf(',') + 1));
            return ImageIO.read(new ByteArrayInputStream(bytes));
        }
        try {
            return ImageIO.read(new URL(text));
        } catch (MalformedURLException e) {
            return ImageIO.read(new File(text));
        }
    }

    /** The index in TYPES of the type that a column of class {@code c} is written as. */
    private static int typeOf(Class<?> c) {
        for (int i = CLASSES.length - 1; i > 0; i--) {
            if (CLASSES[i].isAssignableFrom(c)) {
                return i;
            }
        }
        return c == Short.class || c == Byte.class ? 1 : Number.class.isAssignableFrom(c) ? 3 : 0;
    }

    private static String format(Object value) throws IOException {
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        if (value instanceof Color) {
            return String.format("#%06x", ((Color) value).getRGB() & 0xffffff);
        }
        if (value instanceof Geometry) {
            return ((Geometry) value).toText();
        }
        if (value instanceof Series) {
            final StringBuilder text = new StringBuilder();
            for (int i = 0; i < ((Series) value).size(); i++) {
                text.append(i > 0 ? ";" : "").append(((Series) value).getValue(i));
            }
            return text.toString();
        }
        if (value instanceof BufferedImage) {
            final ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write((BufferedImage) value, "png", png);
            return "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());
        }
        return value.toString();
    }

    private static String clean(String text, String delimiter) {
        return text.replace(delimiter, " ").replace('\r', ' ').replace('\n', ' ');
    }
}
