package com.prinofen.gde;

import com.prinofen.WebDesigner.ICustomPageIntegrator;
import com.prinofen.WebDesigner.WebDesignerSimu;
import com.prinofen.ftpsession.FTPSession;
import com.prinofen.ftpsession.FtpSessionException;
import com.prinofen.misc.GlobalConfig;
import com.prinofen.misc.TextFiles;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.Locale;

/**
 * An object used to load and save the display lists (GDT files) on behalf of
 * GdeTopPanel.
 */
public class GdeDisplayList {

	/**
	 * The FactoryCast user name for access to GDT files via FTP, a setting.
	 */
	private static final String USER = GlobalConfig.getFtpUser();

	/**
	 * The FactoryCast password for access to GDT files via FTP, a setting.
	 */
	private static final String PASSWORD = GlobalConfig.getFtpPassword();

	/**
	 * The name of the directory relative to the FTP root where GDT files reside.
	 */
	private static final String GDT_DIR = "/gdt";

	/**
	 * The file extension for GDT files.
	 */
	private static final String EXTENSION = ".gdt";

	/**
	 * The file where the password for read/write access is stored.
	 */
	private static final String PW_FILE = "/rdt/password.rde";
	
	/**
	 * The FTP root directory.
	 */
	private String m_ftpRoot = "";

	/**
	 * The IP address to connect to.
	 */
	private String host;

	/**
	 * Locale for error message translation.
	 */
	private Locale locale;

	/**
	 * An object to streamline FTP access to text files.
	 */

	private TextFiles textFiles;

	/*directory path for web des alone*/
	private ICustomPageIntegrator webDesignerSimu;
	
    private FileInputStream fin = null;
    private FileOutputStream fout = null;
	
    /**
	 * Creates a GdeDisplayList object with the specified locale.
	 */
	GdeDisplayList(Locale locale) {
		m_ftpRoot = GlobalConfig.getFtpRoot();
		/*create webdesigner control for standalone webdesigner*/
		if (!GdeApplet.m_isApplet) {
			webDesignerSimu = new WebDesignerSimu();
		}
		this.locale = locale;
	}

	/**
	 * Specifies the device IP address.
	 */
	void connect(String host) throws IOException {
		this.host = host;
		textFiles = new TextFiles(host, locale);
	}

	/**
	 * Cleans up after GDE has been detached from a device.  It is harmless to
	 * call this method if the GDE was never attached in the first place.
	 */
	void disconnect() {
		if (textFiles != null) {
			textFiles = null;
		}
	}

	/**
	 * Returns the read/write password for this device, or null if no password is
	 * present on the device.
	 */
	public String getPassword() throws IOException {
		String[] lines = textFiles.get(m_ftpRoot + PW_FILE);
		return lines.length > 0 ? lines[0] : null;
	}

	/**
	 * Returns an array containing the names of the GDT files on the device.
	 */
	String[] list() throws IOException {
		/*uses different api for stand alone webdesigner and in-box retail webdesigner*/
		if (!GdeApplet.m_isApplet) {
			/*for stand-alone use webdesignerSimu*/
			File dir = new File(webDesignerSimu.getFilePath());
			String[] sList = dir.list();
			String[] cList = new String[sList.length];
			int ndx;
			for (int i = 0; i < sList.length; i++) {
				ndx = sList[i].indexOf(".");
				cList[i] = (ndx < 0 ? sList[i] : sList[i].substring(0, ndx)).trim();
			}
			return cList;
		} else	
			/*use original retail webdesigner api*/
			return textFiles.list(m_ftpRoot + GDT_DIR, EXTENSION);
	}

	/**
	 * Delete the named file, which is assumed to be in the GDT directory with
	 * the correct extension if file system does not support extensions.
	 * (Normal device default behavior)  Stand-alone, the file is deleted under
	 * the integrator's path, where list, get and put find it.
	 */
	void delete(String name) throws IOException {
		if (!GdeApplet.m_isApplet) /*webdesigner-specific */ {
			String fname = webDesignerSimu.getFilePath() + name + EXTENSION;
			if (!new File(fname).delete())
				throw new IOException(fname);
		} else
			textFiles.delete(makeFileName(name));
	}

	/**
	 * Reads a BeanBox file from the device and returns the result.
	 */
	BeanBox get(String name) throws IOException {
		
		BufferedInputStream istream = null;
		ObjectInputStream ois = null;

		try {
			FTPSession ftp = new FTPSession(this.locale);
			ftp.connectHost(this.host);
			try {
				ftp.login(USER, PASSWORD);
				ftp.setTransferMode(1);
				if (!GdeApplet.m_isApplet) /*webdesigner-specific */ {
				   String fname = webDesignerSimu.getFilePath() + name + EXTENSION; 
				   fin = new FileInputStream(fname);
				   istream = new BufferedInputStream(fin);
				 } else /*deployed */{
					 istream = ftp.getFile(makeFileName(name));
				}
		
				try {
					ois = new ObjectInputStream(istream);
					BeanBox box = (BeanBox)ois.readObject();
					return box;
				} finally {
					try {
						istream.close();
					} catch (Exception e) {
					}
					try {
						if (GdeApplet.m_isApplet)
						ftp.readComplete();
					} catch (Exception e) {
					}
				}
			} finally {
				try {
					ftp.quit();
				} catch (Exception e) {
				}
			}
		} catch (FtpSessionException e) {
			throw new IOException(e.getMessage());
		} catch (StreamCorruptedException e) {
			throw new IOException(e.getMessage());
		} catch (InvalidClassException e) {
			throw new IOException(e.getMessage());
		} catch (OptionalDataException e) {
			throw new IOException(e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Writes a BeanBox to a file on the device.  This method concatenates the
	 * GDT directory path and the specified extension to construct the final file
	 * name.
	 */
	void put(String name, BeanBox box) throws IOException {
		ObjectOutputStream oos = null;
		FilterOutputStream ostream = null;
		
		try {
			FTPSession ftp = new FTPSession(this.locale);
			ftp.connectHost(this.host);
			try {
				ftp.login(USER, PASSWORD);
				ftp.setTransferMode(1);
				if (!GdeApplet.m_isApplet) /*webdesigner-specific */{
				  String fname = webDesignerSimu.getFilePath() + name + EXTENSION;
		          fout = new FileOutputStream(fname);
		          ostream = new BufferedOutputStream(fout); 
		          webDesignerSimu.refreshTreeView();
				} else {
					ostream = ftp.putFile(makeFileName(name));
				}
				
				try {
					oos = new ObjectOutputStream(ostream);
					oos.writeObject(box);
				} finally {
					try {
						ostream.close();
					} catch (Exception e) {
					}
					try {
						if (GdeApplet.m_isApplet)
						ftp.writeComplete();
					} catch (Exception e) {
					}
				}
			} finally {
				try {
					ftp.quit();
				} catch (Exception e) {
				}
			}
		} catch (FtpSessionException e) {
			throw new IOException(e.getMessage());
		} catch (InvalidClassException e) {
			throw new IOException(e.getMessage());
		} catch (NotSerializableException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * For the specified name, constructs a complete file name with device GDT
	 * directory and file extension.
	 */
	private final String makeFileName(String name) {
		return m_ftpRoot + GDT_DIR + "/" + name + EXTENSION;
	}
}
