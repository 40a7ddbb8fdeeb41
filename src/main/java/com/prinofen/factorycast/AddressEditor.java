package com.prinofen.factorycast;

import com.prinofen.gde.AddressViewPanel;

import java.awt.Component;
import java.beans.PropertyEditorSupport;

/**
 * The property editor of a bean's address.
 */
public class AddressEditor extends PropertyEditorSupport {

    /**
     * Returns true: the address is edited in an AddressViewPanel.
     */
    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * Returns a new AddressViewPanel that edits this editor's value.
     */
    public Component getCustomEditor() {
        return new AddressViewPanel(this);
    }
}
