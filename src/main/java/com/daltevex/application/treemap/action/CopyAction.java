/*
 * Copies a snapshot of a chosen Swing component to the system clipboard as an image, under a menu
 * name taken from a properties model. The name is refreshed whenever the properties change, and
 * the action is enabled only while setComponent has given it a component.
 */
package com.daltevex.application.treemap.action;

import com.daltevex.application.treemap.TreeMapResource;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class CopyAction extends AbstractAction {
    private Component component;

    public CopyAction(final PropertiesModel model) {
        updateName(model);
        if (model != null) {
            model.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateName(model);
                }
            });
        }
        // The menu shortcut mask makes the shortcut C with the platform's usual modifier key.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
    }

    public void actionPerformed(ActionEvent e) {
        if (component != null) {
            Dimension d = component.getSize();
            // Sized from the component's current size; a zero width or height makes BufferedImage
            // throw IllegalArgumentException.
            BufferedImage bufferedImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = bufferedImage.createGraphics();
            component.paint(g);
            ImageSelection imageSelection = new ImageSelection(bufferedImage);
            // Passes no clipboard owner, so no notice arrives when other content later replaces
            // the image.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection, null);
            g.dispose();
        }
    }

    public void setComponent(Component component) {
        this.component = component;
        setEnabled(component != null);
    }

    private void updateName(PropertiesModel model) {
        // Falls back to Copy when there is no model or the key is not available; the stored value
        // is cast to String.
        String s = "Copy";
        if (model != null && model.isAvailable(TreeMapResource.ACTION_COPY_LABEL)) {
            s = (String) model.getValue(TreeMapResource.ACTION_COPY_LABEL);
        }
        putValue(Action.NAME, s);
    }


}
