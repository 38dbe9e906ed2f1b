package com.daltevex.data.source;

import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.DaltevexTreeMapFileFilter;
import nu.xom.Attribute;
import nu.xom.Element;

import javax.swing.filechooser.FileFilter;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The readable file formats: "TreeMap" (.mtm, the default) and "Tab-delimited" (.txt, .tab, .tsv).
 */
public final class DataSourceFactory {

    private static final DataFormat TREEMAP = new DataFormat("TreeMap", new DaltevexTreeMapFileFilter()) {
        public DataSource createDataSource(URL url) {
            return new TreeMapDataSource(url);
        }
    };
    private static final DataFormat TAB_DELIMITED = new DataFormat("Tab-delimited",
            new AbstractFileFilter("Tab-delimited text (*.txt, *.tab, *.tsv)", "txt", "tab", "tsv") {
            }) {
        public DataSource createDataSource(URL url) {
            return new TabDelimitedDataSource(url);
        }
    };
    /** In the order of the Open chooser and of detection. */
    private static final List<DataFormat> FORMATS = Arrays.asList(TREEMAP, TAB_DELIMITED);

    private DataSourceFactory() {
    }

    /** One filter per format; the first that accepts a file names its format. */
    public static List<AbstractFileFilter> getFileFilters() {
        final List<AbstractFileFilter> filters = new ArrayList<AbstractFileFilter>();
        for (DataFormat format : FORMATS) {
            filters.add(format.getFileFilter());
        }
        return filters;
    }

    /** The filter of the named format; the TreeMap one for null or an unknown name. */
    public static AbstractFileFilter getFileFilter(String formatName) {
        return getFormat(formatName).getFileFilter();
    }

    public static DataFormat getTabDelimitedDataFormat() {
        return TAB_DELIMITED;
    }

    /** A source of the format that owns {@code filter}, or else of the first format accepting the file. */
    public static DataSource getDataSource(File file, FileFilter filter) throws IOException {
        for (DataFormat format : FORMATS) {
            if (format.getFileFilter() == filter) {
                return format.createDataSource(file.toURI().toURL());
            }
        }
        for (DataFormat format : FORMATS) {
            if (format.getFileFilter().accept(file)) {
                return format.createDataSource(file.toURI().toURL());
            }
        }
        throw new IOException("Unsupported format: " + file);
    }

    /** A source of the named format (TreeMap for null or an unknown name) reading {@code url}. */
    public static DataSource getDataSource(URL url, String formatName) throws IOException {
        return getFormat(formatName).createDataSource(url);
    }

    private static DataFormat getFormat(String name) {
        for (DataFormat format : FORMATS) {
            if (format.getName().equalsIgnoreCase(name)) {
                return format;
            }
        }
        return TREEMAP;
    }

    /** A {@code <DataSource type=".." name="value" ../>} element describing a source. */
    static Element describe(String type, String... attributes) {
        final Element element = new Element("DataSource");
        element.addAttribute(new Attribute("type", type));
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                element.addAttribute(new Attribute(attributes[i], attributes[i + 1]));
            }
        }
        return element;
    }
}
