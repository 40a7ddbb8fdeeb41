package com.prinofen.navigator;

import java.util.EventObject;

/**
 * Tells a VarSelectOwner which variables were selected.
 */
public class VarSelectEvent extends EventObject {

    /**
     * The names of the selected variables.
     */
    private String[] selection;

    /**
     * Creates an event for the specified selection.
     */
    public VarSelectEvent(Object source, String[] selection) {
        super(source);
        this.selection = selection;
    }

    /**
     * Returns the names of the selected variables.
     */
    public String[] getSelection() {
        return selection;
    }
}
