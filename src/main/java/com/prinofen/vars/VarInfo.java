package com.prinofen.vars;

/**
 * Describes one variable of the device.
 */
public class VarInfo {

    /**
     * The name of the variable.
     */
    private String name;

    /**
     * The data type, an index into DT.typeNames.
     */
    private int dataType;

    /**
     * The variable type: 2 for a structure, 0 otherwise.
     */
    private short variableType;

    /**
     * The address of the variable, such as %MW10; empty for a structure.
     */
    private String address;

    /**
     * Creates a VarInfo object.
     */
    public VarInfo(String name, int dataType, short variableType, String address) {
        this.name = name;
        this.dataType = dataType;
        this.variableType = variableType;
        this.address = address;
    }

    /**
     * Returns the name of the variable.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the data type, an index into DT.typeNames.
     */
    public int getDataType() {
        return dataType;
    }

    /**
     * Returns the variable type: 2 for a structure, 0 otherwise.
     */
    public short getVariableType() {
        return variableType;
    }

    /**
     * Returns the address of the variable.
     */
    public String getAddress() {
        return address;
    }
}
