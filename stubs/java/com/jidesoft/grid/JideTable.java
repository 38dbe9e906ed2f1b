// Stands in for the commercial JIDE Grids class of the same name (com.jidesoft.grid).
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellEditor;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A JTable that picks renderers and editors from {@link CellRendererManager} and
 * {@link CellEditorManager} by the class of each cell (see {@link ContextSensitiveTableModel}),
 * stripes its rows through a {@link RowStripeCellStyleProvider} and applies the cell styles of a
 * {@link StyleModel}.
 */
public class JideTable extends JTable {

    // No initialiser: a subclass's updateUI sets it while JTable's constructor runs.
    private RowStripeCellStyleProvider cellStyleProvider;
    private MouseAdapter headerListener;

    public JideTable() {
    }

    public JideTable(TableModel model) {
        super(model);
    }

    public void setColumnResizable(boolean resizable) {
        getTableHeader().setResizingAllowed(resizable);
    }

    /**
     * When on, a double click on the right border of a header cell fits that column to its content.
     */
    public void setColumnAutoResizable(boolean autoResizable) {
        final JTableHeader header = getTableHeader();
        if (headerListener != null) {
            header.removeMouseListener(headerListener);
            headerListener = null;
        }
        if (autoResizable) {
            headerListener = new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    int column = header.columnAtPoint(e.getPoint());
                    if (e.getClickCount() != 2 || column < 0) {
                        return;
                    }
                    final Rectangle r = header.getHeaderRect(column);
                    if (e.getX() < r.x + 3) {
                        column--;
                    } else if (e.getX() < r.x + r.width - 3) {
                        return;
                    }
                    if (column >= 0) {
                        TableUtils.autoResizeColumn(JideTable.this, column, true, true);
                    }
                }
            };
            header.addMouseListener(headerListener);
        }
    }

    public void setCellStyleProvider(RowStripeCellStyleProvider cellStyleProvider) {
        this.cellStyleProvider = cellStyleProvider;
        repaint();
    }

    public void scrollRowToVisible(int row) {
        scrollRectToVisible(getCellRect(row, 0, true));
    }

    // The cell class, or null when the model has none per cell
    private Class<?> getCellClass(int row, int column) {
        final TableModel model = getModel();
        if (!(model instanceof ContextSensitiveTableModel) || row < 0 || row >= getRowCount()) {
            return null;
        }
        return ((ContextSensitiveTableModel) model).getCellClassAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
        if (getColumnModel().getColumn(column).getCellRenderer() == null) {
            Class<?> type = getCellClass(row, column);
            if (type == null) {
                type = getColumnClass(column);
            }
            final TableCellRenderer renderer = CellRendererManager.getRenderer(type);
            if (renderer != null) {
                return renderer;
            }
        }
        return super.getCellRenderer(row, column);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int column) {
        if (getColumnModel().getColumn(column).getCellEditor() == null) {
            Class<?> type = getCellClass(row, column);
            if (type == null) {
                type = getColumnClass(column);
            }
            final CellEditor editor = CellEditorManager.getEditor(type);
            if (editor instanceof TableCellEditor) {
                return (TableCellEditor) editor;
            }
        }
        return super.getCellEditor(row, column);
    }

    /**
     * Renderers are shared, so every property set here is set again for every cell. The stripe
     * replaces only a background the renderer took from the table.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
        if (renderer instanceof DefaultTableCellRenderer) {
            // It keeps colours set on it as its own; clear those set here for the previous cell
            ((DefaultTableCellRenderer) renderer).setBackground(null);
            ((DefaultTableCellRenderer) renderer).setForeground(null);
        }
        final Component c = super.prepareRenderer(renderer, row, column);
        final boolean selected = isCellSelected(row, column);
        final Color background = c.getBackground();
        if (!selected && cellStyleProvider != null && background != null
                && (background.equals(getBackground()) || background.equals(UIManager.getColor("Table.alternateRowColor")))) {
            c.setBackground(cellStyleProvider.getCellStyleAt(this, row, column).getBackground());
        }
        if (c.getBackground() instanceof UIResource) {
            // Some look and feels paint their own colour in place of a UIResource one
            c.setBackground(new Color(c.getBackground().getRGB(), true));
        }
        CellStyle style = null;
        if (getModel() instanceof StyleModel && ((StyleModel) getModel()).isCellStyleOn()) {
            style = ((StyleModel) getModel()).getCellStyleAt(convertRowIndexToModel(row), convertColumnIndexToModel(column));
        }
        if (style != null && style.getForeground() != null && !selected) {
            c.setForeground(style.getForeground());
        }
        c.setFont(style != null && style.getFontStyle() >= 0 ? getFont().deriveFont(style.getFontStyle()) : getFont());
        return c;
    }
}
