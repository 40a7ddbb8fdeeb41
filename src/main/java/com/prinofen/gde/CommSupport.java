package com.prinofen.gde;

import java.io.Serializable;

/**
 * Shows the communication status of a bean.
 */
public class CommSupport implements Serializable {

    /**
     * The bean whose status is shown.
     */
    protected GraphicalObject bean;

    /**
     * Creates a CommSupport object for the specified bean.
     */
    public CommSupport(GraphicalObject parent) {
        bean = parent;
    }

    /**
     * Sets the bean's error status.
     */
    public void setStatus(boolean errorCode, String errorMsg) {
        bean.setErrorStatus(errorCode);
    }

    /**
     * Returns the run-time error handler.
     */
    public BeanErrorHandler getErrorHandler() {
        return new ErrorHandler();
    }
}
