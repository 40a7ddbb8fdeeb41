package com.prinofen.gde;

import java.util.Vector;

/**
 * Describes one palette of beans.
 */
public class PaletteDescriptor {

    /**
     * The name of the palette.
     */
    public String name;

    /**
     * The beans of the palette, as ObjectDescriptors.
     */
    public Vector objects = new Vector();

    /**
     * Creates an empty palette of the specified name.
     */
    public PaletteDescriptor(String name) {
        this.name = name;
    }
}
