package com.daltevex.util.swing.action;

import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;

/**
 * An action that does nothing and only carries a menu label, renamed on a language change.
 */
public class NoAction extends AbstractAction {

    /** The label is the key's text, else the key itself. */
    public NoAction(String labelKey, PropertiesModel propertiesModel) {
        AbstractMAction.bindName(this, labelKey, labelKey, "", propertiesModel);
    }

    public void actionPerformed(ActionEvent e) {
    }
}
