/*
 * Reads tab-delimited text through DataHelper and checks the column classes and cell values.
 * Without a type row the classes are inferred from the values. A second row of type names fixes
 * the classes. A table written by saveCustom must read back with equal names, classes and values.
 */
package com.daltevex.data;

import com.daltevex.application.treemap.data.TreeMapDataModel;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.HtmlString;
import com.vividsolutions.jts.geom.Geometry;
import org.junit.Test;

import javax.swing.table.TableModel;
import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DataHelperTest {

    /**
     * Feeds the text as UTF-8 bytes into the same reader used for files.
     */
    static TableModel read(String text) throws IOException {
        return DataHelper.readTabDelimited(new ByteArrayInputStream(text.getBytes("UTF-8")));
    }

    @Test
    public void infersColumnClassesWithoutTypeRow() throws IOException {
        // Count holds 1 and an empty cell, so it is Integer with a null. 3000000000 is past the
        // int range, which makes Big a Long. Share mixes 0.5 and 3, so it is Double. Day mixes a
        // date and a date with time, and Colour takes hex in either case. Note mixes x and 5, so
        // it stays String and keeps "5" as text.
        final TableModel t = read("Name\tCount\tBig\tShare\tDay\tColour\tNote\n"
                + "a\t1\t3000000000\t0.5\t2020-01-31\t#ff0000\tx\n"
                + "b\t\t2\t3\t2020-02-01 10:00:00\t#00FF00\t5\n");
        final Class<?>[] expected = {String.class, Integer.class, Long.class, Double.class, Date.class, Color.class, String.class};
        for (int c = 0; c < expected.length; c++) {
            assertEquals(expected[c], t.getColumnClass(c));
        }
        assertEquals(2, t.getRowCount());
        assertNull(t.getValueAt(1, 1));
        assertEquals(3000000000L, t.getValueAt(0, 2));
        assertEquals(3.0, t.getValueAt(1, 3));
        assertEquals(Color.GREEN, t.getValueAt(1, 5));
        assertEquals("5", t.getValueAt(1, 6));
    }

    @Test
    public void typeRowGivesClasses() throws IOException {
        // STRING in column E keeps "12" as text. The last line is all empty cells, which gives
        // nulls in every column.
        final TableModel t = read("A\tB\tC\tD\tE\n"
                + "HIERARCHY\tHTML\tBOOLEAN\tGEOMETRY\tSTRING\n"
                + "Europe/Germany/Berlin\t<b>x</b>\ttrue\tPOINT (1 2)\t12\n"
                + "\t\t\t\t\n");
        assertEquals(HierarchyElement.class, t.getColumnClass(0));
        assertEquals(HtmlString.class, t.getColumnClass(1));
        assertEquals(Boolean.class, t.getColumnClass(2));
        assertEquals(Geometry.class, t.getColumnClass(3));
        assertEquals(String.class, t.getColumnClass(4));
        final HierarchyElement berlin = (HierarchyElement) t.getValueAt(0, 0);
        // Levels count from 0, so Berlin, the third part of the path, is at level 2 with Germany
        // as its parent.
        assertEquals(2, berlin.getLevel());
        assertEquals("Germany", berlin.getParent().getName());
        assertEquals("<b>x</b>", t.getValueAt(0, 1).toString());
        assertEquals(Boolean.TRUE, t.getValueAt(0, 2));
        assertEquals("12", t.getValueAt(0, 4));
        for (int c = 0; c < 5; c++) {
            assertNull(t.getValueAt(1, c));
        }
    }

    @Test
    public void saveCustomReadsBackEqual() throws IOException {
        // One row per case: the first has every type filled in and an empty string, and the second
        // has a date without time and empty Integer, Color, HTML and Geometry cells.
        final TableModel t = read("Path\tDay\tN\tX\tC\tH\tG\tS\n"
                + "HIERARCHY\tDATE\tINTEGER\tDOUBLE\tCOLOR\tHTML\tGEOMETRY\tSTRING\n"
                + "a/b\t2021-03-04 05:06:07\t7\t1.5\t#123456\t<i>h</i>\tPOINT (1 2)\t\n"
                + "a\t2021-03-04\t\t-2\t\t\t\ttext\n");
        final File file = File.createTempFile("saved", ".txt");
        try {
            DataHelper.saveCustom(new TreeMapDataModel(t), file, "\t", true, true, "");
            final TableModel back;
            try (FileInputStream in = new FileInputStream(file)) {
                back = DataHelper.readTabDelimited(in);
            }
            assertEquals(t.getColumnCount(), back.getColumnCount());
            assertEquals(t.getRowCount(), back.getRowCount());
            // The comparison covers every column name, class and cell, nulls included.
            for (int c = 0; c < t.getColumnCount(); c++) {
                assertEquals(t.getColumnName(c), back.getColumnName(c));
                assertEquals(t.getColumnClass(c), back.getColumnClass(c));
                for (int r = 0; r < t.getRowCount(); r++) {
                    assertEquals(t.getValueAt(r, c), back.getValueAt(r, c));
                }
            }
        } finally {
            // The temporary file is removed whether or not the checks pass.
            file.delete();
        }
    }
}
