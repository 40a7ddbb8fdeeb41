package com.prinofen.gde;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks for the read/write password.  The dialog is modal: the constructor
 * returns once it is closed, and getResult() tells the outcome.
 */
public class PasswordDialog extends Dialog implements ActionListener {

    /**
     * Result: the dialog was cancelled.
     */
    static final int CANCELLED = 0;

    /**
     * Result: the password was wrong; read-only access.
     */
    private static final int READ_ONLY = 1;

    /**
     * Result: the password was right, or the device has none; read/write
     * access.
     */
    static final int READ_WRITE = 3;

    /**
     * The device's password, or null if it has none.
     */
    private String password;

    /**
     * The field the password is typed in.
     */
    private TextField field = new TextField(15);

    /**
     * The Cancel button.
     */
    private Button cancelButton = new Button(GdeStrings.getString("CANCEL_BTN"));

    /**
     * The outcome of the dialog.
     */
    private int result = CANCELLED;

    /**
     * Shows the dialog and waits until it is closed.
     */
    public PasswordDialog(Frame parent, String password) {
        super(parent, GdeStrings.getString("PASSWORD_TITLE"), true);
        this.password = password;
        field.setEchoChar('*');
        Button okButton = new Button(GdeStrings.getString("OK_BTN"));
        field.addActionListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        Panel center = new Panel();
        center.add(new Label(GdeStrings.getString("PASSWORD_LBL")));
        center.add(field);
        Panel south = new Panel();
        south.add(okButton);
        south.add(cancelButton);
        add(center, BorderLayout.CENTER);
        add(south, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(parent);
        setVisible(true);
    }

    /**
     * Returns 0 if cancelled, 1 for a wrong password, 3 for the right password
     * or when the device has none.
     */
    public int getResult() {
        return result;
    }

    /**
     * Checks the password on OK or Enter, and closes the dialog.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() != cancelButton) {
            result = (password == null || password.equals(field.getText()))
                    ? READ_WRITE : READ_ONLY;
        }
        dispose();
    }
}
