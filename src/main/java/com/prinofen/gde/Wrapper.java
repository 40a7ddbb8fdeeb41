package com.prinofen.gde;

import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.Ref;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

/**
 * Holds one bean with a thin border that turns magenta on error, and connects
 * the bean to its device variable.
 */
public class Wrapper extends Panel {

    /**
     * The width of the border in pixels.
     */
    private static final int BORDER = 2;

    /**
     * The bean.
     */
    private Component bean;

    /**
     * True while the border shows an error.
     */
    private boolean errorStatus;

    /**
     * The CommBean the bean is connected to, or null.
     */
    private transient CommBean comm;

    /**
     * The variable of the bean while connected.
     */
    private transient Ref ref;

    /**
     * Monitors the subscription of the variable while connected.
     */
    private transient MonitorSupport monitor;

    /**
     * Creates a Wrapper for the specified bean.
     */
    public Wrapper(Component bean) {
        super(new BorderLayout());
        this.bean = bean;
        add(bean, BorderLayout.CENTER);
    }

    /**
     * Returns the bean.
     */
    public Component getBean() {
        return bean;
    }

    /**
     * Returns the bean as a GraphicalObject.
     */
    public GraphicalObject getGraphicalObject() {
        return (GraphicalObject)bean;
    }

    /**
     * Shows or clears an error on the border.
     */
    public void setErrorStatus(boolean errorStatus) {
        this.errorStatus = errorStatus;
        repaint();
    }

    /**
     * Enables or disables the user input of the bean.
     */
    public void setUserInputEnabled(boolean enabled) {
        bean.setEnabled(enabled);
    }

    /**
     * Connects the bean to its variable through the specified CommBean.
     */
    public void connect(CommBean comm) {
        this.comm = comm;
        GraphicalObject go = getGraphicalObject();
        ref = new Ref(go.getAddress());
        monitor = new MonitorSupport(ref, go);
        go.setRef(ref);
        comm.subscribe(ref);
    }

    /**
     * Disconnects the bean from its variable.
     */
    public void disconnect() {
        if (comm != null) {
            comm.unsubscribe(ref);
            getGraphicalObject().setRef(null);
            ref.removePropertyChangeListener(monitor);
            comm = null;
            ref = null;
            monitor = null;
        }
    }

    /**
     * Leaves room for the border.
     */
    public Insets getInsets() {
        return new Insets(BORDER, BORDER, BORDER, BORDER);
    }

    /**
     * Draws the border.
     */
    public void paint(Graphics g) {
        Dimension d = getSize();
        g.setColor(errorStatus ? Color.magenta : Color.lightGray);
        for (int i = 0; i < BORDER; i++) {
            g.drawRect(i, i, d.width - 2*i - 1, d.height - 2*i - 1);
        }
    }
}
