package com.prinofen.dt;

/**
 * The data types of the device's variables.
 */
public class DT {

    /**
     * The names of the data types; a variable's data type is an index into
     * this array.
     */
    public static final String[] typeNames = {
        "BOOL", "INT", "DINT", "REAL", "STRING", "STRUCT"
    };
}
