/*
 * Adds to the treemap model contract a calculated table layered over the original table, a logo
 * visibility flag, and reloading relative to a parent component.
 */
package com.daltevex.application.treemap.model;

import com.daltevex.treemap.model.MTreeMapModel;

import javax.swing.table.TableModel;

public interface CalculatedMTreeMapModel<N> extends MTreeMapModel<N> {

    CalculatedTableModel getCalculatedTableModel();

    TableModel getOriginalTableModel();

    boolean isLogoVisible();

    void setLogoVisible(boolean logoVisible);

    void reload(java.awt.Component parentComponent);
}
