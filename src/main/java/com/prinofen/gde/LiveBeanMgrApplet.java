package com.prinofen.gde;

import com.prinofen.factorycast.LiveLabelMgrApplet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses the LiveLabelMgrApplet to internally store prototypes of the
 * beans in this Web page.  This class also responsible for painting the
 * key icon that graphically indicates whether user input is enabled.
 */
public class LiveBeanMgrApplet extends LiveLabelMgrApplet {

    /**
     * Filename for the key icon.
     */
    private static final String KEY_ICON_NAME = "/images/key.gif";

    /**
     * Flag that gets set to true by init() when it is finished.
     */
    private boolean fInitDone;

    /**
     * Flag that is true if mode is "readwrite" and the user has not specified a
     * global cookie value to disable  the key.
     */
    private boolean fPasswordEnabled;

    /**
     * Flag indicating whether or not the password is OK.
     */
    private boolean fPasswordOK;

    /**
     * The key icon to be painted in this applet.
     */
    private Image key;

    /**
     * The FTP connection used to download GDT files from the device.
     */
    private GdeDisplayList gdtFiles;

    /**
     * A list of all the LiveBeanApplets in this Web page.  This list is used
     * to indicate whether the read/write password was entered or removed.
     */
    private Vector listeners = new Vector();

    /**
     * Hashtable containing all the bean templates in this Web page.  Used to
     * get quick access to bean prototypes without going back to the network.
     */
    private Hashtable libraries = new Hashtable();

    /**
     * Hashtable containing the serialized bean prototypes.  The key of the hash
     * table is "libName+beanName";  the value of the hash table is a byte[]
     * that contains the serialized bean.
     */
    private Hashtable prototypes = new Hashtable();

    /**
     * Initializes this manager.  Gets the applet parameters to determine
     * whether the Web page uses unsolicited messaging and to determine if the
     * read-only or read-write mode of operation is selected for this Web page.
     */
    public void init() {

        // Do superclass initializations
        super.init();

        // If mode is "readwrite"...
        String param = getParameter("MODE");
        fPasswordEnabled = ((param != null)
                            ? param.equalsIgnoreCase("READWRITE")
                            : false);

        //check if a global cookie value is set to disable the key. If it is, then assume the client will enter a password
        if (fPasswordEnabled) {
            String s = getParameter("AUTO_LOGIN");
            if (s != null && s.equalsIgnoreCase("TRUE"))
                fPasswordOK = true;
        }

        // Initialize data structures so that we can download beans when
        // LiveBeanApplets are instantiated
        try {
            gdtFiles = new GdeDisplayList(getLocale());
            gdtFiles.connect(getCodeBase().getHost());
        } catch (IOException e) {
            setBackground(Color.magenta);
            e.printStackTrace();
        }

        // Set the ready flag and unblock any client threads that are blocked
        // during initialization
        synchronized (this) {
            fInitDone = true;
            notifyAll();
        }
    }

    /**
     * Disconnects from device.
     */
    public void destroy() {
        gdtFiles.disconnect();
        fPasswordEnabled = false;
        super.destroy();
    }

    /**
     * Restarts this applet.
     */
    protected void restart() {
        super.restart();
        if (key == null && fPasswordEnabled) {
            setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            addMouseListener(new ClickListener(this));
            key = getImage(getDocumentBase(), KEY_ICON_NAME);
            repaint();
        }
    }

    /**
     * For this applet, just draw the key icon in the upper left corner.
     */
    public void paint(Graphics graphics) {
        if (key != null) {
            graphics.drawImage(key, 0, 0, this);
        }
    }

    /**
     * Returns true if user input is enabled for this Web page.
     */
    boolean isPasswordOK() {
        return fPasswordOK;
    }

    /**
     * Adds the specified LiveBeanApplet to the list of applets which must be
     * notified when a password event occurs.
     */
    void addPasswordListener(LiveBeanApplet applet) {
        listeners.addElement(applet);
    }

    /**
     * Removes the specified LiveBeanApplet from the list of applets which must
     * be notified when a password event occurs.
     */
    void removePasswordListener(LiveBeanApplet applet) {
        listeners.removeElement(applet);
    }

    /**
     * Loads the bean or simply creates another instance if it's already loaded.
     * Returns a reference to the top-level Container (usually a Panel) that
     * holds the bean and its decorations (CommSupport object, graduations, etc).
     */
    synchronized Wrapper getInstance(String libName, String beanName) {

        Wrapper retVal = null;

        // If this method is called while we are still being initialized, then
        // the site of the problem is (usually) in the middle of our
        // instantiating the LiveBeanMgr object.  Block this thread until the
        // LiveBeanMgr object is fully instantiated.
        if (libName == null || beanName == null) {
            return null;
        }
        while (!fInitDone) {
            try {
                wait();
            } catch (InterruptedException e) {}
        }

        // If the specified bean isn't in the prototypes hashtable, then we
        // have to find it in the libraries hashtable (and download it from
        // the device if necessary).
        byte[] prototype = (byte[])prototypes.get( libName+beanName );
        if (prototype==null) {

            // If the library isn't in the libraries hashtable, download it
            BeanBox library = (BeanBox)libraries.get(libName);
            if (library==null) {
                try {
                    library = gdtFiles.get(libName);
                    libraries.put(libName, library);
                    GdeEditor.setCursor(library, Cursor.getDefaultCursor());
                } catch (IOException e) {
                    String msg = GdeStrings.getFormattedString("LOAD_ERROR",
                            new Object[] { libName, e.getMessage() });
                    ErrorHandler.report(msg);
                }
            }

            // If we had problems finding the library, no sense looking for the
            // specified bean
            if (library != null) {
                // Find the bean by checking out the name of each component
                // in the library
                Component[] components = library.getComponents();
                for (int i = 0; i < components.length; i++) {
                    Wrapper w = (Wrapper)components[i];
                    // Serialize the prototype
                    if ( w.getBean().getName().equals(beanName) ) {
                        prototype = makePrototype(w);
                        if (prototype!=null) {
                            prototypes.put(libName+beanName, prototype);
                        }
                        break;
                    }
                }
            }
        }


        // If we found the right prototype, create a copy of it (deep-copy)
        // and return the copy.
        if (prototype != null) {
            retVal = makeCopy(prototype);
        }

        return retVal;
    }

    /**
     * Given a Wrapper object, use Java serialization to create a prototype
     * for the library.
     */
    private byte[] makePrototype(Wrapper wrapper) {
        try {
            // Write the Wrapper object to the ByteArrayOutputStream
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(output);
            out.writeObject(wrapper);
            out.close();
            return output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Given a prototype (copy), create a copy of the Wrapper object encoded
     * (or "serialized") in the prototype byte[].
     */
    private Wrapper makeCopy(byte[] prototype) {
        try {
           // Read the Wrapper object from the ByteArrayInputStream
           ByteArrayInputStream input =
               new ByteArrayInputStream(prototype);
           ObjectInputStream in = new ObjectInputStream(input);
           return (Wrapper)in.readObject();
          } catch (Exception e) {
             e.printStackTrace();
             return null;
         }
    }

    /**
     * Listens for mouse clicks on the key icon if read/write mode is selected
     * for this Web page.
     */
    static class ClickListener extends MouseAdapter {

        /**
         * The manager that owns this object.
         */
        private final LiveBeanMgrApplet mgr;

        /**
         * The password for read/write access to the device.
         */
        private String password;

        /**
         * If true, ignore future mouse clicks until the dialog is dismissed.
         */
        private boolean fIgnoreClick;

        /**
         * Constructor.
         */
        ClickListener(LiveBeanMgrApplet mgr) {
            this.mgr = mgr;
        }

        /**
         * Invoked when the mouse is clicked on the manager.  If we're not
         * already displaying the password dialog, this event causes us to do
         * so.  If the user enters the correct password, the beans are enabled.
         */
        public void mouseClicked(MouseEvent e) {

            // If we're already showing the password dialog, then ignore all
            // mouse clicks (except for the one that brought the dialog up
            // in the first place)
            if (fIgnoreClick) {
                return;
            }

            // Replace the key with the busy cursor and disable future clicks
            mgr.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            fIgnoreClick = true;

            try {

                // Download the read/write password if necessary
                if (password == null) {
                    password = mgr.gdtFiles.getPassword();
                }

                // Display the password dialog; if this method returns normally,
                // tell all the beans of the new enabled state
                PasswordDialog dialog =
                        new PasswordDialog(getFrameParent(), password);
                if (dialog.getResult()!=PasswordDialog.CANCELLED) {

                    mgr.fPasswordOK = (dialog.getResult() == PasswordDialog.READ_WRITE);

                    // Set the user input enabled flag for each bean
                    Enumeration enumeration = mgr.listeners.elements();
                    while (enumeration.hasMoreElements()) {
                        try {
                            LiveBeanApplet bean =
                                    (LiveBeanApplet)enumeration.nextElement();
                            bean.passwordEntered(mgr.fPasswordOK);
                        } catch (Exception ex) {
                            System.err.println("Exception calling " +
                                    "LiveBeanApplet.passwordEntered(): " + ex);
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Restore the cursor and reenable future clicks
                mgr.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                fIgnoreClick = false;
            }
        }
        /**
         * Returns the first ancestor of the manager that is an instance of
         * the Frame class.
         */
        private Frame getFrameParent() {
            Component c = mgr.getParent();
            while (!(c instanceof Frame)) {
                c = c.getParent();
            }
            return (Frame)c;
        }
    }
}
