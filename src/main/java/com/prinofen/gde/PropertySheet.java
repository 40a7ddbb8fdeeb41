package com.prinofen.gde;

import com.prinofen.namespace.VarLookupInterface;

import java.awt.Component;
import java.awt.Frame;

/**
 * The window that edits the properties of one bean.
 */
public class PropertySheet extends Frame {

    /**
     * The panel that holds the property editors.
     */
    PropertySheetPanel panel;

    /**
     * The editor that opened this sheet.
     */
    GdeEditor owner;

    /**
     * Creates and shows the property sheet of the specified bean.
     */
    public PropertySheet(GdeEditor owner, Component bean, VarLookupInterface varLookup) {
        super(GdeStrings.getFormattedString("PROPERTIES_TITLE", new Object[] { bean.getName() }));
        this.owner = owner;
        panel = new PropertySheetPanel(bean, varLookup);
        add(panel);
        addWindowListener(new PropertySheetWindowAdapter(this));
        pack();
        setVisible(true);
    }

    /**
     * Stops writing into the bean.
     */
    void stop() {
        panel.bean = null;
    }
}
