/*
 * Adds nothing to the basic painting; it only inherits BasicTreePlotUI.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.plaf;

public class SynthTreePlotUI extends BasicTreePlotUI {

    public SynthTreePlotUI() {
    }
}
