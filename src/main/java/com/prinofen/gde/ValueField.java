package com.prinofen.gde;

import com.prinofen.factorycast.Ref;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A bean that shows the value of a device variable.  Typing an integer and
 * Enter writes it to the device.
 */
public class ValueField extends TextField implements GraphicalObject, PropertyChangeListener {

    /**
     * The number of columns shown.
     */
    private static final int COLUMNS = 8;

    /**
     * The address of the variable shown.
     */
    private String address = "";

    /**
     * True while the bean shows an error.
     */
    private boolean errorStatus;

    /**
     * The variable shown, or null when not connected.
     */
    private transient Ref ref;

    /**
     * Creates a ValueField bean.
     */
    public ValueField() {
        super(COLUMNS);
        enableEvents(AWTEvent.ACTION_EVENT_MASK);
    }

    /**
     * Returns the address of the variable shown.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Sets the address of the variable shown.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Connects the bean to a variable; null disconnects it.
     */
    public void setRef(Ref ref) {
        if (this.ref != null) {
            this.ref.removePropertyChangeListener(this);
        }
        this.ref = ref;
        if (ref != null) {
            ref.addPropertyChangeListener(this);
            showValue();
        }
    }

    /**
     * Returns true while the bean shows an error.
     */
    public boolean isErrorStatus() {
        return errorStatus;
    }

    /**
     * Shows an error with a magenta background.
     */
    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
        setBackground(errorStatus ? Color.magenta : SystemColor.text);
    }

    /**
     * Shows the new value of the variable.
     */
    public void propertyChange(PropertyChangeEvent e) {
        if (e.getPropertyName().equals("value")) {
            showValue();
        }
    }

    /**
     * Writes the typed integer to the device; other text is replaced by the
     * last value.
     */
    protected void processActionEvent(ActionEvent e) {
        super.processActionEvent(e);
        if (ref != null) {
            try {
                ref.write(Integer.parseInt(getText().trim()));
            } catch (NumberFormatException ex) {
                showValue();
            }
        }
    }

    /**
     * Shows the last value read from the device.
     */
    private void showValue() {
        Object value = ref.getValue();
        setText(value != null ? value.toString() : "");
    }
}
