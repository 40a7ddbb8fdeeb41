package com.prinofen.gde;

import com.prinofen.factorycast.Ref;

/**
 * A bean that shows a device variable.
 */
public interface GraphicalObject {

    /**
     * Returns the address of the variable shown.
     */
    String getAddress();

    /**
     * Connects the bean to a variable; null disconnects it.
     */
    void setRef(Ref ref);

    /**
     * Returns true while the bean shows an error.
     */
    boolean isErrorStatus();

    /**
     * Shows or clears an error.
     */
    void setErrorStatus(boolean errorStatus);
}
