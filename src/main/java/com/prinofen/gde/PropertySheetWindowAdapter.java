package com.prinofen.gde;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window closing listener for the property sheet.
 */
class PropertySheetWindowAdapter extends WindowAdapter {

    private final PropertySheet sheet;

    /**
     * Constructor.
     */
    PropertySheetWindowAdapter(PropertySheet sheet) {
        this.sheet = sheet;
    }

    /**
     * Disposes this property sheet.
     */
    public void windowClosing(WindowEvent e) {
        sheet.dispose();
    }

    /**
     * Closes the panel's dialogs, notifies the owner and stops the sheet.
     */
    public void windowClosed(WindowEvent e) {
        sheet.panel.closeDialogs();
        sheet.owner.dialogClosed();
        sheet.stop();
    }
}
