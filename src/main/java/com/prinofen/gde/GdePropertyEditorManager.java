package com.prinofen.gde;

import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;

/**
 * Finds the property editors of the bean properties.
 */
public class GdePropertyEditorManager {

    /**
     * Returns an editor for the specified type, or null.
     */
    public static PropertyEditor findEditor(Class type) {
        return PropertyEditorManager.findEditor(type);
    }
}
