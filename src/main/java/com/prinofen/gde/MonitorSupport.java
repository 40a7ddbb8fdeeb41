package com.prinofen.gde;

import com.prinofen.factorycast.MonitorRef;
import com.prinofen.factorycast.Ref;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

/**
 * An object used to monitor a MonitorRef's subscribe status and to report an
 * exception if the registration fails.
 */
public class MonitorSupport extends CommSupport
    implements PropertyChangeListener, Serializable {

    static final long serialVersionUID = -3538122624973071680L;

    /**
     * The MonitorRef object to be monitored.
     */
    protected MonitorRef monitor;

    /**
     * Creates a MonitorSupport object and sets it up to listen to the specified
     * MonitorRef.
     */
    public MonitorSupport(MonitorRef ref, GraphicalObject parent) {
        super(parent);
        this.monitor = ref;
        ((Ref)ref).addPropertyChangeListener(this);
    }

    /**
     * Invoked when one of the MonitorRef's bound properties changed.
     */
    public void propertyChange(PropertyChangeEvent e) {
        String prop = e.getPropertyName();
        if (prop.equals("subscribeStatus")) {
            String status = monitor.getSubscribeStatus();
            setStatus(status.length()>0, status);
        } else if (prop.equals("subscribed") && !monitor.isSubscribed()) {
            setStatus(false, "");
        }
    }

    /**
     * When an error event occurs, this version of the setStatus() method
     * prepends a nice error message to the supplied error message and displays
     * it for the user.
     */
    public void setStatus(boolean errorCode, String errorMsg) {
        super.setStatus(errorCode, errorMsg);
        StringBuffer buf = new StringBuffer();
        buf.append( ((Component)bean).getName() );
        buf.append(" (");
        buf.append( ((Ref)monitor).getAddress() );
        buf.append("):");
        String msg = buf.toString();
        BeanErrorHandler handler = getErrorHandler();
        if (handler!=null) {
            handler.reportStatus(msg, errorCode ? errorMsg : null);
        } else if (errorCode) {
            System.err.println("Communication error reported by "+msg);
            System.err.println("\t" + errorMsg);
        }
    }
}
