package com.prinofen.factorycast;

/**
 * A reference to a device variable whose subscription can be monitored.
 */
public interface MonitorRef {

    /**
     * Returns the subscription status: an empty string when the variable is
     * read without error, else the error message.
     */
    String getSubscribeStatus();

    /**
     * Returns true while the variable is subscribed and read from the device.
     */
    boolean isSubscribed();
}
