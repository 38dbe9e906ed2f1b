/*
 * Collects a driver, URL, user, password and SQL text in Swing fields, and on Connect copies them
 * into volatile fields that the getters return. Picking a listed driver in the editable combo box
 * overwrites the URL field with that driver's template, while text typed into the box becomes a
 * driver named by that class name. The copies are taken, the dialog is hidden, and only then is
 * the action from setAction run, so that action reads the new values through the getters.
 */
package com.daltevex.data.db;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks for a database query: driver (a listed one, or another driver class typed in), URL, user,
 * password and SQL. Connect hides the dialog, keeps the values and then runs the action set with
 * {@link #setAction}; Cancel only hides it. The fields keep their text between openings.
 */
public class OpenDatabaseDialog extends JDialog {

    /**
     * The first entry is the default: it fills the URL field at start and is returned by
     * getDatabaseDriver before any Connect.
     */
    private static final DatabaseDriver[] DRIVERS = {
            new DatabaseDriver("PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://localhost:5432/database"),
            new DatabaseDriver("MariaDB/MySQL", "org.mariadb.jdbc.Driver", "jdbc:mariadb://localhost:3306/database")};

    /**
     * Typed as Object because the box is made editable, so its editor may hold a plain String
     * instead of a DatabaseDriver.
     */
    private final JComboBox<Object> driverBox = new JComboBox<Object>(DRIVERS);
    private final JTextField urlField = new JTextField(DRIVERS[0].getUrlTemplate(), 30);
    private final JTextField userField = new JTextField(30);
    private final JPasswordField passwordField = new JPasswordField(30);
    private final JTextArea queryArea = new JTextArea("SELECT * FROM ", 6, 30);
    private Action action;
    // Copies taken on the event thread when Connect is pressed, read later by a worker thread
    private volatile DatabaseDriver driver = DRIVERS[0];
    private volatile String url;
    private volatile String username;
    /**
     * Starts as an empty array so getPassword has a non-null value before the first Connect.
     */
    private volatile char[] password = new char[0];
    private volatile String query;

    public OpenDatabaseDialog() {
        setTitle("Open Database");
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        driverBox.setEditable(true);
        driverBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A listed driver brings its URL template
                if (driverBox.getSelectedItem() instanceof DatabaseDriver) {
                    urlField.setText(((DatabaseDriver) driverBox.getSelectedItem()).getUrlTemplate());
                }
            }
        });
        final JPanel labels = new JPanel(new GridLayout(0, 1, 4, 4));
        final JPanel fields = new JPanel(new GridLayout(0, 1, 4, 4));
        // Label texts and components alternate, and the loop takes them in pairs, so each grid row
        // of labels lines up with its field.
        final Object[] rows = {"Driver:", driverBox, "URL:", urlField, "User:", userField, "Password:", passwordField};
        for (int i = 0; i < rows.length; i += 2) {
            labels.add(new JLabel((String) rows[i]));
            fields.add((JComponent) rows[i + 1]);
        }
        final JPanel top = new JPanel(new BorderLayout(4, 4));
        top.add(labels, BorderLayout.WEST);
        top.add(fields, BorderLayout.CENTER);
        final JPanel panel = new JPanel(new BorderLayout(4, 4));
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 0, 8));
        panel.add(top, BorderLayout.NORTH);
        panel.add(new JScrollPane(queryArea), BorderLayout.CENTER);
        final JButton connect = new JButton("Connect");
        connect.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                connect();
            }
        });
        final JButton cancel = new JButton("Cancel");
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(connect);
        buttons.add(cancel);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Enter in a field presses Connect.
        getRootPane().setDefaultButton(connect);
    }

    private void connect() {
        // Reads the editor's item rather than the selection, so a class name typed into the box is
        // taken as it stands.
        final Object item = driverBox.getEditor().getItem();
        if (item instanceof DatabaseDriver) {
            driver = (DatabaseDriver) item;
        } else {
            final String className = item == null ? "" : item.toString().trim();
            // The typed text serves as both display name and class name, with an empty URL
            // template; a blank entry gives an empty class name.
            driver = new DatabaseDriver(className, className, "");
        }
        url = urlField.getText().trim();
        username = userField.getText();
        password = passwordField.getPassword();
        query = queryArea.getText();
        // Every value is stored before the action runs; with no action set, Connect only stores
        // the values and hides the dialog.
        setVisible(false);
        if (action != null) {
            action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "connect"));
        }
    }

    /** The action run after Connect. */
    public void setAction(Action action) {
        this.action = action;
    }

    /** The driver chosen at the last Connect (the first listed before that). */
    public DatabaseDriver getDatabaseDriver() {
        return driver;
    }

    public String getURL() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    /** Never null. */
    public char[] getPassword() {
        return password;
    }

    public String getQuery() {
        return query;
    }
}
