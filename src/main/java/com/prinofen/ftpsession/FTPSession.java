package com.prinofen.ftpsession;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * One FTP session with the device, in passive mode.  Every failure throws an
 * FtpSessionException that holds the server's reply.
 */
public class FTPSession {

    /**
     * The FTP client doing the work.
     */
    private FTPClient client = new FTPClient();

    /**
     * Creates a session whose messages use the specified locale.
     */
    public FTPSession(Locale locale) {
    }

    /**
     * Connects to the FTP server of the specified host.
     */
    public void connectHost(String host) throws FtpSessionException {
        try {
            client.connect(host);
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
        if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
            String reply = client.getReplyString();
            quit();
            throw new FtpSessionException(reply);
        }
        client.enterLocalPassiveMode();
    }

    /**
     * Logs in with the specified user and password.
     */
    public void login(String user, String password) throws FtpSessionException {
        try {
            check(client.login(user, password));
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Selects the transfer mode: 1 for binary, 0 for ASCII.
     */
    public void setTransferMode(int mode) throws FtpSessionException {
        try {
            check(client.setFileType(mode == 1 ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE));
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Opens the specified file for reading.  Once the stream is closed,
     * readComplete() must be called.
     */
    public BufferedInputStream getFile(String path) throws FtpSessionException {
        try {
            InputStream in = client.retrieveFileStream(path);
            check(in != null);
            return new BufferedInputStream(in);
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Ends the transfer started by getFile().
     */
    public void readComplete() throws FtpSessionException {
        complete();
    }

    /**
     * Opens the specified file for writing.  Once the stream is closed,
     * writeComplete() must be called.
     */
    public FilterOutputStream putFile(String path) throws FtpSessionException {
        try {
            OutputStream out = client.storeFileStream(path);
            check(out != null);
            return new BufferedOutputStream(out);
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Ends the transfer started by putFile().
     */
    public void writeComplete() throws FtpSessionException {
        complete();
    }

    /**
     * Returns the names of the files in the specified directory.
     */
    public String[] list(String dir) throws FtpSessionException {
        try {
            String[] names = client.listNames(dir);
            check(names != null);
            return names;
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Deletes the specified file.
     */
    public void delete(String path) throws FtpSessionException {
        try {
            check(client.deleteFile(path));
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Logs out and closes the connection.
     */
    public void quit() {
        try {
            if (client.isConnected()) {
                client.logout();
            }
        } catch (IOException e) {
        }
        try {
            client.disconnect();
        } catch (IOException e) {
        }
    }

    /**
     * Waits for the server to confirm the end of a transfer.
     */
    private void complete() throws FtpSessionException {
        try {
            check(client.completePendingCommand());
        } catch (IOException e) {
            throw new FtpSessionException(e.getMessage());
        }
    }

    /**
     * Throws the server's last reply when a command failed.
     */
    private void check(boolean ok) throws FtpSessionException {
        if (!ok) {
            throw new FtpSessionException(client.getReplyString().trim());
        }
    }
}
