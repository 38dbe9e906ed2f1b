package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.application.treemap.model.CalculatedMTreeMapModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.swing.MFrame;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Always asks for a TreeMap file, then lets the wrapped SaveAction write it.
 */
public class SaveAsAction extends AbstractAction {
    private final SaveAction saveAction;

    public SaveAsAction(MFrame frame, SaveAction saveAction, final PropertiesModel propertiesModel, ResourcesModel resourcesModel) {
        this.saveAction = saveAction;
        AbstractMAction.bindName(this, TreeMapResource.ACTION_SAVEAS_LABEL, "Save As", "...", propertiesModel);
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
}
