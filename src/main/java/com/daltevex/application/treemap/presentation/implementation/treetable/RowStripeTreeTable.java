/*
 * Tree table that re-derives a two-colour row stripe from its current background each time the
 * look and feel is updated.
 */
package com.daltevex.application.treemap.presentation.implementation.treetable;

import com.jidesoft.grid.RowStripeCellStyleProvider;
import com.jidesoft.grid.TreeTable;
import com.daltevex.helper.ColorHelper;

import java.awt.Color;
import java.security.AccessControlException;

public class RowStripeTreeTable extends TreeTable {

    public void updateUI() {
        try {
            super.updateUI();

            // add RowStripeCellStyleProvider to TreeTable
            Color stripeColor = null;
            // Backgrounds lighter than gray get a slightly darker stripe and darker backgrounds
            // get a slightly brighter one, using a factor of 0.93 so the contrast stays faint.
            if (ColorHelper.lum(getBackground()) > ColorHelper.lum(Color.gray)) {
                stripeColor = ColorHelper.darker(getBackground(), 0.93);
            } else {
                stripeColor = ColorHelper.brighter(getBackground(), 0.93);
            }
            final RowStripeCellStyleProvider rowStripeCellStyleProvider = new RowStripeCellStyleProvider(
                    new Color[] { getBackground(), stripeColor});
            setCellStyleProvider(rowStripeCellStyleProvider);
        } catch (AccessControlException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
