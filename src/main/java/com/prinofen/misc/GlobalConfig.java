package com.prinofen.misc;

import java.util.Locale;

/**
 * Settings shared by all the applets of a Web page.
 */
public class GlobalConfig {

    /**
     * The locale selected by the page, or the default locale.
     */
    private static Locale locale = Locale.getDefault();

    /**
     * Selects the language of the messages.  A null language keeps the
     * default locale.
     */
    public static void setLanguage(String language) {
        locale = (language != null) ? new Locale(language) : Locale.getDefault();
    }

    /**
     * Returns the locale selected with setLanguage().
     */
    public static Locale getLocale() {
        return locale;
    }

    /**
     * Returns the FTP root directory on the device.
     */
    public static String getFtpRoot() {
        return "";
    }

    /**
     * Returns the user name for access to the device's files via FTP: the
     * system property gde.ftp.user, by default the device's built-in account.
     */
    public static String getFtpUser() {
        return System.getProperty("gde.ftp.user", "sysdiag");
    }

    /**
     * Returns the password for access to the device's files via FTP: the
     * system property gde.ftp.password, by default the built-in account's.
     */
    public static String getFtpPassword() {
        return System.getProperty("gde.ftp.password", "<ftp-password>");
    }
}
