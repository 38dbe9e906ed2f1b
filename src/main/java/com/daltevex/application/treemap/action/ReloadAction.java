package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * Reads the data of the current model again from its own data source and reapplies the source's
 * settings. The model is updated in place, so the views stay as they are.
 */
public class ReloadAction extends AbstractAction {
    private final Container parent;
    private CalculatedMTreeMapModel treeMapModel;

    public ReloadAction(Container parent, final PropertiesModel propertiesModel, ResourcesModel resourcesModel) {
        this.parent = parent;
        AbstractMAction.bindName(this, TreeMapResource.ACTION_RELOAD_LABEL, "Reload", "", propertiesModel);
    }

    public void setTreeMapModel(CalculatedMTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
        setEnabled(treeMapModel != null);
    }

    /**
     * Loads on a worker thread with the wait cursor shown meanwhile. The model logs I/O and SQL
     * failures itself and then keeps its old data.
     */
    public void actionPerformed(ActionEvent e) {
        final CalculatedMTreeMapModel model = treeMapModel;
        if (model == null) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                setCursor(Cursor.WAIT_CURSOR);
                try {
                    model.reload(parent);
                } finally {
                    setCursor(Cursor.DEFAULT_CURSOR);
                }
            }
        }).start();
    }

    private void setCursor(final int type) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                parent.setCursor(new Cursor(type));
            }
        });
    }
}
