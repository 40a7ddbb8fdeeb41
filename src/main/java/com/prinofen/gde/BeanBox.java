package com.prinofen.gde;

import java.awt.Color;
import java.awt.Panel;

/**
 * The content of one GDT file: Wrappers at fixed positions.
 */
public class BeanBox extends Panel {

    /**
     * Creates an empty BeanBox.
     */
    public BeanBox() {
        setLayout(null);
        setBackground(Color.white);
    }
}
