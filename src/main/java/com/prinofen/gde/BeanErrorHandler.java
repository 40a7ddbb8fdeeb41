package com.prinofen.gde;

/**
 * Receives the communication status of the beans.
 */
public interface BeanErrorHandler {

    /**
     * Reports a bean's status: msg names the bean, errorMsg is the error, or
     * null when there is none.
     */
    void reportStatus(String msg, String errorMsg);
}
