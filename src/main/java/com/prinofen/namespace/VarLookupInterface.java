package com.prinofen.namespace;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A source of the device's variables.
 */
public interface VarLookupInterface {

    /**
     * Returns the variables, as VarInfo objects.
     */
    Enumeration getSymbols() throws IOException;
}
