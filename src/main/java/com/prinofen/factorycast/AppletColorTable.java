package com.prinofen.factorycast;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Translates the color names of applet parameters.
 */
public class AppletColorTable {

    /**
     * Returns the color named by a java.awt.Color constant, in any case, or
     * given as #RRGGBB; null for any other text.
     */
    public static Color lookupColor(String name) {
        if (name.startsWith("#")) {
            try {
                return Color.decode(name);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        Field[] fields = Color.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            if (Modifier.isStatic(fields[i].getModifiers())
                    && fields[i].getType() == Color.class
                    && fields[i].getName().equalsIgnoreCase(name)) {
                try {
                    return (Color)fields[i].get(null);
                } catch (IllegalAccessException e) {
                }
            }
        }
        return null;
    }
}
