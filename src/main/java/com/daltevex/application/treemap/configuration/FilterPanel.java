/*
 * Base for one variable's filter; applyFilters tells whether a value is pruned.
 */
package com.daltevex.application.treemap.configuration;

import javax.swing.JPanel;

public abstract class FilterPanel extends JPanel {

    public FilterPanel() {
    }

    public abstract Boolean applyFilters(Object value);
}
