package com.prinofen.navigator;

import java.awt.Dimension;
import java.awt.List;

/**
 * The list of variables shown by VarSelect, one variable a row: name, type
 * and comment.
 */
public class VarList extends List {

    /**
     * The number of rows shown.
     */
    private static final int ROWS = 12;

    /**
     * The width in pixels, wide enough for the name and type columns and a
     * comment.
     */
    private static final int WIDTH = 450;

    /**
     * Creates a list that allows several selected rows if multipleMode is
     * true.
     */
    public VarList(boolean multipleMode) {
        super(ROWS, multipleMode);
    }

    /**
     * Returns the size that shows the columns of a variable.
     */
    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, super.getPreferredSize().height);
    }
}
