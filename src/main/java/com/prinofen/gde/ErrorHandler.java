package com.prinofen.gde;

/**
 * Prints the run-time errors on the Java console.
 */
public class ErrorHandler implements BeanErrorHandler {

    /**
     * Prints an error message.
     */
    public static void report(String msg) {
        System.err.println(msg);
    }

    /**
     * Prints an error message about a bean of a library.
     */
    public static void report(String libName, String beanName, String msg) {
        report(libName + "/" + beanName + ": " + msg);
    }

    /**
     * Prints the status of a bean when it is an error.
     */
    public void reportStatus(String msg, String errorMsg) {
        if (errorMsg != null) {
            report(msg + " " + errorMsg);
        }
    }
}
