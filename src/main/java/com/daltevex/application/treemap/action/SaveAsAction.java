package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.MFrame;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Always asks for a TreeMap file, then lets the wrapped SaveAction write it.
 */
public class SaveAsAction extends AbstractAction {
    private final SaveAction saveAction;

    public SaveAsAction(MFrame frame, SaveAction saveAction, final PropertiesModel propertiesModel, ResourcesModel resourcesModel) {
        this.saveAction = saveAction;
        updateName(propertiesModel);
        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent event) {
                    updateName(propertiesModel);
                }
            });
        }
    }

    /**
     * Only enables the action; the same model reaches the wrapped SaveAction separately.
     */
    public void setTreeMapModel(CalculatedMTreeMapModel treeMapModel) {
        setEnabled(treeMapModel != null);
    }

    public void actionPerformed(ActionEvent e) {
        File file = saveAction.chooseFile();
        if (file != null) {
            saveAction.save(file);
        }
    }

    /**
     * Uses "Save As" when there is no label for the key. "..." is always appended.
     */
    private void updateName(PropertiesModel model) {
        String s = "Save As";
        if (model != null && model.isAvailable(TreeMapResource.ACTION_SAVEAS_LABEL)) {
            s = (String) model.getValue(TreeMapResource.ACTION_SAVEAS_LABEL);
        }
        putValue(Action.NAME, s + "...");
    }
}
