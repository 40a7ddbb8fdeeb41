package com.prinofen.ftpsession;

/**
 * Thrown when the FTP server refuses a command or cannot be reached.
 */
public class FtpSessionException extends Exception {

    /**
     * Creates an exception with the specified message.
     */
    public FtpSessionException(String message) {
        super(message);
    }
}
