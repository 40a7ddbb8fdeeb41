package stubs;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the Web browser that runs the applets of a page, which cannot
 * be had here.  Reads the page, creates the applets of its APPLET tags in one
 * Frame with their PARAMs, then calls init() on all and start() on all on the
 * event thread.  Closing the frame stops and destroys them.
 *
 * Usage: AppletPage &lt;page URL&gt;
 */
public class AppletPage extends Frame implements AppletContext {

    /** An APPLET tag: its attributes and its content. */
    private static final Pattern APPLET = Pattern.compile("<APPLET\\s([^>]*)>(.*?)</APPLET>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** A PARAM tag: its attributes. */
    private static final Pattern PARAM = Pattern.compile("<PARAM\\s([^>]*)>", Pattern.CASE_INSENSITIVE);
    /** One attribute of a tag: its name and its value, quoted or not. */
    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(\"[^\"]*\"|'[^']*'|[^\\s>]+)");

    /** The applets of the page, in page order. */
    private final Vector applets = new Vector();

    /**
     * Reads the page, creates its applets and runs them.
     */
    public AppletPage(final URL page) throws Exception {
        super(page.toString());
        setLayout(new FlowLayout(FlowLayout.LEFT));
        InputStream in = page.openStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            bytes.write(c);
        }
        in.close();
        String html = bytes.toString("ISO-8859-1");
        Matcher m = APPLET.matcher(html);
        while (m.find()) {
            final Hashtable attributes = attributes(m.group(1));
            final Hashtable params = new Hashtable();
            Matcher p = PARAM.matcher(m.group(2));
            while (p.find()) {
                Hashtable a = attributes(p.group(1));
                params.put(((String)a.get("name")).toLowerCase(), a.get("value"));
            }
            String code = ((String)attributes.get("code")).replaceFirst("\\.class$", "");
            Applet applet = (Applet)Class.forName(code).getDeclaredConstructor().newInstance();
            final URL codeBase = attributes.containsKey("codebase")
                    ? new URL(page, (String)attributes.get("codebase")) : new URL(page, ".");
            applet.setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return page; }
                public URL getCodeBase() { return codeBase; }
                public String getParameter(String name) { return (String)params.get(name.toLowerCase()); }
                public AppletContext getAppletContext() { return AppletPage.this; }
                public void appletResize(int width, int height) { }
            });
            applet.setPreferredSize(new Dimension(Integer.parseInt((String)attributes.get("width")),
                    Integer.parseInt((String)attributes.get("height"))));
            applets.addElement(applet);
            add(applet);
        }
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close();
                System.exit(0);
            }
        });
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                pack();
                setVisible(true);
                for (int i = 0; i < applets.size(); i++) {
                    Applet a = (Applet)applets.elementAt(i);
                    a.setSize(a.getPreferredSize());
                    a.init();
                }
                for (int i = 0; i < applets.size(); i++) {
                    ((Applet)applets.elementAt(i)).start();
                }
                validate();
            }
        });
    }

    /** Returns the attributes of a tag, names in lower case. */
    private static Hashtable attributes(String tag) {
        Hashtable result = new Hashtable();
        Matcher m = ATTRIBUTE.matcher(tag);
        while (m.find()) {
            String value = m.group(2);
            if (value.startsWith("\"") || value.startsWith("'")) {
                value = value.substring(1, value.length() - 1);
            }
            result.put(m.group(1).toLowerCase(), value);
        }
        return result;
    }

    /**
     * Stops and destroys the applets and closes the window.
     */
    public void close() {
        for (int i = 0; i < applets.size(); i++) {
            ((Applet)applets.elementAt(i)).stop();
        }
        for (int i = 0; i < applets.size(); i++) {
            ((Applet)applets.elementAt(i)).destroy();
        }
        dispose();
    }

    /** Returns the applets of the page. */
    public Enumeration getApplets() { return applets.elements(); }

    /** Returns the applet whose NAME parameter is the specified name, or null. */
    public Applet getApplet(String name) {
        for (int i = 0; i < applets.size(); i++) {
            Applet a = (Applet)applets.elementAt(i);
            if (name.equals(a.getParameter("name"))) {
                return a;
            }
        }
        return null;
    }

    /** Returns the image at the URL, through the Toolkit. */
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }

    /** Prints the status. */
    public void showStatus(String status) { System.out.println("Status: " + status); }

    /** Prints the URL of the document to show. */
    public void showDocument(URL url) { System.out.println("Show document: " + url); }

    /** Prints the URL of the document to show and its target frame. */
    public void showDocument(URL url, String target) { System.out.println("Show document: " + url + " in " + target); }

    /** Plays no sound: returns null. */
    public AudioClip getAudioClip(URL url) { return null; }

    /** Keeps no streams. */
    public void setStream(String key, InputStream stream) { }

    /** Keeps no streams: returns null. */
    public InputStream getStream(String key) { return null; }

    /** Keeps no streams: returns no keys. */
    public Iterator getStreamKeys() { return new Vector().iterator(); }

    /**
     * Opens the page: AppletPage &lt;page URL&gt;.
     */
    public static void main(String[] args) throws Exception {
        new AppletPage(new URL(args[0]));
    }
}
