package com.prinofen.misc;

import com.prinofen.ftpsession.FTPSession;
import com.prinofen.ftpsession.FtpSessionException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Vector;

/**
 * Reads, lists and deletes text files on the device via FTP.  Each call opens
 * its own FTP session.
 */
public class TextFiles {

    /**
     * The user name for access to the device's files via FTP.
     */
    private static final String USER = GlobalConfig.getFtpUser();

    /**
     * The password for access to the device's files via FTP.
     */
    private static final String PASSWORD = GlobalConfig.getFtpPassword();

    /**
     * The device to connect to.
     */
    private String host;

    /**
     * Locale for error message translation.
     */
    private Locale locale;

    /**
     * Creates a TextFiles object for the specified device.
     */
    public TextFiles(String host, Locale locale) {
        this.host = host;
        this.locale = locale;
    }

    /**
     * Returns the lines of the specified file, or an empty array if the file
     * is not on the device.
     */
    public String[] get(String path) throws IOException {
        FTPSession ftp = open();
        try {
            BufferedInputStream in;
            try {
                in = ftp.getFile(path);
            } catch (FtpSessionException e) {
                // The file is not there
                return new String[0];
            }
            Vector lines = new Vector();
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                lines.addElement(line);
            }
            reader.close();
            ftp.readComplete();
            return toArray(lines);
        } catch (FtpSessionException e) {
            throw new IOException(e.getMessage());
        } finally {
            close(ftp);
        }
    }

    /**
     * Returns the names of the files of the directory that have the specified
     * extension, without the extension.
     */
    public String[] list(String dir, String ext) throws IOException {
        FTPSession ftp = open();
        try {
            String[] names = ftp.list(dir);
            Vector result = new Vector();
            for (int i = 0; i < names.length; i++) {
                String name = names[i].substring(names[i].lastIndexOf('/') + 1);
                if (name.endsWith(ext)) {
                    result.addElement(name.substring(0, name.length() - ext.length()));
                }
            }
            return toArray(result);
        } catch (FtpSessionException e) {
            throw new IOException(e.getMessage());
        } finally {
            close(ftp);
        }
    }

    /**
     * Deletes the specified file.
     */
    public void delete(String path) throws IOException {
        FTPSession ftp = open();
        try {
            ftp.delete(path);
        } catch (FtpSessionException e) {
            throw new IOException(e.getMessage());
        } finally {
            close(ftp);
        }
    }

    /**
     * Returns the strings of a Vector as an array.
     */
    private static String[] toArray(Vector v) {
        String[] array = new String[v.size()];
        v.copyInto(array);
        return array;
    }

    /**
     * Opens an FTP session in ASCII mode.
     */
    private FTPSession open() throws IOException {
        FTPSession ftp = new FTPSession(locale);
        try {
            ftp.connectHost(host);
            ftp.login(USER, PASSWORD);
            ftp.setTransferMode(0);
            return ftp;
        } catch (FtpSessionException e) {
            close(ftp);
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Ends an FTP session, ignoring errors.
     */
    private void close(FTPSession ftp) {
        try {
            ftp.quit();
        } catch (Exception e) {
        }
    }
}
