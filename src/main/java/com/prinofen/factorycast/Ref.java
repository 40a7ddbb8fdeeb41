package com.prinofen.factorycast;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A reference to one device variable.  The CommBean that holds it sets its
 * bound properties: "value" (an Integer), "subscribed" and "subscribeStatus".
 */
public class Ref implements MonitorRef {

    /**
     * The address of the variable: a direct address such as %MW10, or the
     * name of a variable of the device's namespace.
     */
    private String address;

    /**
     * The last value read from the device.
     */
    private Object value;

    /**
     * True while the variable is subscribed and read without error.
     */
    private boolean subscribed;

    /**
     * The subscription status: empty, or the error message.
     */
    private String subscribeStatus = "";

    /**
     * The CommBean that holds this reference, or null.
     */
    CommBean comm;

    /**
     * The listeners of the bound properties.
     */
    private PropertyChangeSupport changes = new PropertyChangeSupport(this);

    /**
     * Creates a reference to the variable at the specified address.
     */
    public Ref(String address) {
        this.address = address;
    }

    /**
     * Returns the address of the variable.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns the last value read from the device, or null.
     */
    public Object getValue() {
        return value;
    }

    /**
     * Returns true while the variable is subscribed.
     */
    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Returns the subscription status: empty, or the error message.
     */
    public String getSubscribeStatus() {
        return subscribeStatus;
    }

    /**
     * Sends a value to the device through the CommBean that holds this
     * reference.  Ignored when no CommBean holds it.
     */
    public void write(int value) {
        CommBean c = comm;
        if (c != null) {
            c.write(this, value);
        }
    }

    /**
     * Adds a listener of the bound properties.
     */
    public void addPropertyChangeListener(PropertyChangeListener l) {
        changes.addPropertyChangeListener(l);
    }

    /**
     * Removes a listener of the bound properties.
     */
    public void removePropertyChangeListener(PropertyChangeListener l) {
        changes.removePropertyChangeListener(l);
    }

    /**
     * Sets the value read from the device.
     */
    void setValue(Object value) {
        Object old = this.value;
        this.value = value;
        changes.firePropertyChange("value", old, value);
    }

    /**
     * Sets the subscription flag.
     */
    void setSubscribed(boolean subscribed) {
        boolean old = this.subscribed;
        this.subscribed = subscribed;
        changes.firePropertyChange("subscribed", old, subscribed);
    }

    /**
     * Sets the subscription status.
     */
    void setSubscribeStatus(String status) {
        String old = subscribeStatus;
        subscribeStatus = status;
        changes.firePropertyChange("subscribeStatus", old, status);
    }
}
