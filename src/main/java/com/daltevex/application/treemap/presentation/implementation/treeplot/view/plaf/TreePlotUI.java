/*
 * Empty ComponentUI base type that tree plot UI delegates extend.
 */
package com.daltevex.application.treemap.presentation.implementation.treeplot.view.plaf;

import javax.swing.plaf.ComponentUI;

public class TreePlotUI extends ComponentUI {

    public TreePlotUI() {
    }

}
