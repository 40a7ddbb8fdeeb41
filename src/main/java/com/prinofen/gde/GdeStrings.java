package com.prinofen.gde;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The translated strings of the editor and of the run-time applets.
 */
public class GdeStrings {

    /**
     * The name of the resource bundle.
     */
    private static final String BUNDLE = "com.prinofen.gde.GdeStrBundle";

    /**
     * The strings of the current locale.
     */
    private static ResourceBundle strings;

    /**
     * Loads the strings of the specified locale.
     */
    public static synchronized void init(Locale locale) {
        strings = ResourceBundle.getBundle(BUNDLE, locale);
    }

    /**
     * Returns the string of the specified key, or "&lt;KEY&gt;" if the key is
     * missing.
     */
    public static synchronized String getString(String key) {
        if (strings == null) {
            init(Locale.getDefault());
        }
        try {
            return strings.getString(key);
        } catch (MissingResourceException e) {
            return "<" + key + ">";
        }
    }

    /**
     * Returns the string of the specified key with its arguments filled in.
     */
    public static String getFormattedString(String key, Object[] args) {
        return MessageFormat.format(getString(key), args);
    }
}
