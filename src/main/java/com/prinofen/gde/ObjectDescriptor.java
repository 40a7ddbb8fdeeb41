package com.prinofen.gde;

import java.awt.Image;

/**
 * Describes one bean of a palette.
 */
public class ObjectDescriptor {

    /**
     * The class name of the bean.
     */
    public String name;

    /**
     * The icon of the bean, or null.
     */
    public Image icon;

    /**
     * The label shown on the palette.
     */
    public String label;

    /**
     * The short description of the bean.
     */
    public String desc;

    /**
     * Creates a descriptor for the bean class of the specified name.
     */
    public ObjectDescriptor(String name) {
        this.name = name;
    }
}
