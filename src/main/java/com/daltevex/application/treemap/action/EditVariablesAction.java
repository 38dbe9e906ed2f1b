/*
 * Opens a separate window for editing the columns of the tree map model's table model with the
 * grid library's calculated-column editor. The action is enabled only while a tree map model is
 * set, and its name is set to Edit Variables... at construction and on each properties change.
 */
package com.daltevex.application.treemap.action;

import com.jidesoft.grid.CalculatedTableModelColumnEditor;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.treemap.model.MTreeMapModel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class EditVariablesAction extends AbstractAction {
    private MTreeMapModel treeMapModel;

    public EditVariablesAction(final PropertiesModel model) {
        updateName(model);
        if (model != null) {
            model.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateName(model);
                }
            });
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Requires a model from setTreeMapModel; the editor is initialised before being added to
        // the frame.
        CalculatedTableModelColumnEditor editor = new CalculatedTableModelColumnEditor(treeMapModel.getTableModel());
        editor.lazyInitialize();
        JFrame frame = new JFrame("Edit Variables");
        // Each run opens a new 800 by 600 frame, disposed rather than hidden when closed.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(new Dimension(800, 600));
        frame.add(editor);
        frame.setVisible(true);
    }

    public void setTreeMapModel(MTreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
        updateEnabled();
    }

    private void updateEnabled() {
        setEnabled(treeMapModel != null);
    }

    private void updateName(PropertiesModel model) {
        putValue(NAME, "Edit Variables" + "...");
    }
}
