package com.daltevex.util.registration;

import com.daltevex.application.ApplicationModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.license.LicenseModel;
import com.daltevex.util.swing.action.AbstractMAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Loads the licence and lets the user enter one. Only a licence the licence check accepts is
 * stored; Cancel and Try go on without one.
 */
public class RegisterAction extends AbstractAction {
    private final ApplicationModel applicationModel;

    private PropertiesModel propertiesModel;

    private Component mainFrame;

    public RegisterAction(ApplicationModel applicationModel) {
        super("Register...");
        this.applicationModel = applicationModel;
    }

    /** Reads the stored "username" and "licensekey" and installs that licence. */
    public LicenseModel loadLicenseData(PropertiesModel propertiesModel) {
        return loadLicenseData((String) propertiesModel.getValue("username"), (String) propertiesModel.getValue("licensekey"));
    }

    /** Installs the licence given (null is taken as empty); nothing is stored. */
    public LicenseModel loadLicenseData(String username, String key) {
        final LicenseModel licenseModel = new LicenseModel(username, key);
        applicationModel.setLicenseModel(licenseModel);
        return licenseModel;
    }

    /** Gives the labels and the store for an accepted licence. */
    public void setResourcesModel(ResourcesModel resourcesModel) {
        propertiesModel = resourcesModel.getPropertiesModel();
        AbstractMAction.bindName(this, "action.register.label", "Register", "...", propertiesModel);
    }

    /** @param frame the owner of the dialog, may be null */
    public void setMainFrame(Component frame) {
        mainFrame = frame;
    }

    public void actionPerformed(ActionEvent e) {
        showDialog(mainFrame);
    }

    /**
     * The modal register dialog. Ok checks the data: an accepted licence is installed and
     * stored, otherwise the dialog comes back with the reason. Cancel and Try close it.
     */
    void showDialog(Component owner) {
        final LicenseModel current = applicationModel.getLicenseModel();
        final JTextField username = new JTextField(current.getUsername(), 24);
        final JTextField key = new JTextField(current.getKey(), 24);
        String message = current.verify() == LicenseModel.State.Valid ? null : message(current.verify());
        final Object[] options = {text("action.register.ok.label", "Ok"), text("action.register.cancel.label", "Cancel"),
                text("action.register.try.label", "Try")};
        do {
            final JPanel fields = new JPanel(new GridLayout(2, 2, 6, 6));
            fields.setBorder(BorderFactory.createTitledBorder(text("action.register.panel.title", "License data")));
            fields.add(new JLabel(text("action.register.username.label", "User name")));
            fields.add(username);
            fields.add(new JLabel(text("action.register.key.label", "License key")));
            fields.add(key);
            final JLabel error = new JLabel(message == null ? " " : message);
            error.setForeground(Color.red);
            final JPanel panel = new JPanel(new BorderLayout(6, 6));
            panel.add(new JLabel(text("action.register.message", "")), BorderLayout.NORTH);
            panel.add(fields, BorderLayout.CENTER);
            panel.add(error, BorderLayout.SOUTH);
            if (JOptionPane.showOptionDialog(owner, panel, text("action.register.title", "Enter License Data"),
                    JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]) != 0) {
                return;
            }
            message = register(username.getText(), key.getText());
        } while (message != null);
    }

    /**
     * Checks a licence; an accepted one is installed and stored.
     * @return null when accepted, else the message for the reason it was refused
     */
    String register(String username, String key) {
        final LicenseModel licenseModel = new LicenseModel(username, key);
        final LicenseModel.State state = licenseModel.verify();
        if (state != LicenseModel.State.Valid) {
            return message(state);
        }
        applicationModel.setLicenseModel(licenseModel);
        if (propertiesModel != null) {
            propertiesModel.setValue("username", licenseModel.getUsername());
            propertiesModel.setValue("licensekey", licenseModel.getKey());
        }
        return null;
    }

    private String message(LicenseModel.State state) {
        switch (state) {
            case EmptyUsername:
                return text("action.register.empty.username", "The username is empty");
            case EmptyKey:
                return text("action.register.empty.key", "The key is empty");
            case InvalidLength:
                return text("action.register.invalid.length", "The length of the key is invalid");
            case InvalidKey:
                return text("action.register.invalid.key", "The key is invalid");
            case Expired:
                return text("action.register.expired", "The key has expired");
            default:
                return text("action.register.unknown.error", "Unknown error");
        }
    }

    private String text(String key, String fallback) {
        return AbstractMAction.text(propertiesModel, key, fallback);
    }
}
