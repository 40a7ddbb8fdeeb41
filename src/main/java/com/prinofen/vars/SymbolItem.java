package com.prinofen.vars;

/**
 * A variable of the device's namespace, with its comment.
 */
public class SymbolItem extends VarInfo {

    /**
     * The comment of the variable.
     */
    private String comments;

    /**
     * Creates a SymbolItem object.
     */
    public SymbolItem(String name, int dataType, short variableType, String address, String comments) {
        super(name, dataType, variableType, address);
        this.comments = comments;
    }

    /**
     * Returns the comment of the variable.
     */
    public String getComments() {
        return comments;
    }
}
