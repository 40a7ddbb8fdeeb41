package com.prinofen.gde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ghgande.j2mod.modbus.facade.ModbusTCPMaster;
import com.ghgande.j2mod.modbus.procimg.SimpleRegister;
import com.prinofen.TestSupport;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.AppletPage;

/**
 * The run-time page: live beans, read/write password, communication status.
 */
public class LivePageTest {

    /** The device stand-in's folder. */
    private static File device;

    /** A Modbus client of the device, as another program on the network. */
    private static ModbusTCPMaster plc;

    /**
     * Starts the device and saves the library Tank on it, as the editor does.
     */
    @BeforeClass
    public static void saveLibrary() throws Exception {
        device = TestSupport.startDevice();
        GdeDisplayList files = new GdeDisplayList(Locale.ENGLISH);
        files.connect("localhost");
        files.put("Tank", EditorTest.library(new String[][] {
            { "Level", "TankLevel" }, { "Flow", "%MW11" }, { "Ghost", "NoSuchVar" }, { "Bad", "%M5" } }));
        plc = new ModbusTCPMaster("localhost", 502);
        plc.connect();
    }

    /**
     * Disconnects the Modbus client.
     */
    @AfterClass
    public static void disconnect() {
        plc.disconnect();
    }

    /**
     * Writes a page of applets on the device and opens it.
     */
    private static AppletPage open(String name, String applets) throws Exception {
        FileWriter w = new FileWriter(new File(device, "www/" + name));
        w.write("<HTML><BODY>\n" + applets + "</BODY></HTML>\n");
        w.close();
        return new AppletPage(TestSupport.page(name));
    }

    /**
     * Returns the ValueField of each LiveBeanApplet of a page, null where
     * there is none.
     */
    private static ValueField[] fields(AppletPage page) {
        Vector v = new Vector();
        Enumeration e = page.getApplets();
        while (e.hasMoreElements()) {
            Applet a = (Applet)e.nextElement();
            if (a instanceof LiveBeanApplet) {
                Vector f = TestSupport.find(a, ValueField.class);
                v.addElement(f.isEmpty() ? null : f.elementAt(0));
            }
        }
        ValueField[] result = new ValueField[v.size()];
        v.copyInto(result);
        return result;
    }

    /**
     * Waits until a field shows a text.
     */
    private static boolean shows(final TextField field, final String text) throws Exception {
        return TestSupport.waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return field.getText().equals(text);
            }
        });
    }

    /**
     * A value written to register 10 shows in both Level beans of live.html;
     * BACKGRND colours the first applet.
     */
    @Test
    public void liveValue() throws Exception {
        AppletPage page = new AppletPage(TestSupport.page("live.html"));
        try {
            ValueField[] f = fields(page);
            assertEquals("Level", f[0].getName());
            assertEquals("Flow", f[2].getName());
            assertEquals(Color.yellow, f[0].getParent().getParent().getBackground());
            plc.writeSingleRegister(1, 10, new SimpleRegister(42));
            assertTrue(shows(f[0], "42"));
            assertTrue(shows(f[1], "42"));
            assertFalse(f[0].isEnabled());
        } finally {
            page.close();
        }
    }

    /**
     * Clicks the key and answers the password dialog: Cancel and a wrong
     * password leave the beans read-only, the right one enables them, and a
     * typed value reaches the device and every bean on that variable.
     */
    @Test
    public void passwordEnablesWrites() throws Exception {
        AppletPage page = new AppletPage(TestSupport.page("live.html"));
        try {
            ValueField[] f = fields(page);
            Applet mgr = (Applet)page.getApplets().nextElement();
            login(mgr, null);
            assertFalse(f[0].isEnabled());
            login(mgr, "wrong");
            assertFalse(f[0].isEnabled());
            login(mgr, "tank");
            assertTrue(f[0].isEnabled() && f[2].isEnabled());

            final TextField level = f[0];
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    level.setText("13");
                    level.dispatchEvent(new ActionEvent(level, ActionEvent.ACTION_PERFORMED, ""));
                }
            });
            assertEquals(13, plc.readMultipleRegisters(1, 10, 1)[0].getValue());
            assertTrue(shows(f[1], "13"));
        } finally {
            page.close();
        }
    }

    /**
     * Clicks the manager's key and answers the password dialog with a
     * password, or Cancel when null.
     */
    private static void login(final Applet mgr, final String password) throws Exception {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                mgr.dispatchEvent(new MouseEvent(mgr, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            }
        });
        final PasswordDialog dialog = (PasswordDialog)TestSupport.waitForWindow(PasswordDialog.class);
        TestSupport.onEdt(new Runnable() {
            public void run() {
                if (password == null) {
                    Button cancel = (Button)TestSupport.find(dialog, Button.class).elementAt(1);
                    cancel.dispatchEvent(new ActionEvent(cancel, ActionEvent.ACTION_PERFORMED, ""));
                } else {
                    TextField field = (TextField)TestSupport.find(dialog, TextField.class).elementAt(0);
                    field.setText(password);
                    field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
                }
            }
        });
        assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
            public boolean holds() {
                return !dialog.isVisible();
            }
        }));
        // Lets the click handler finish once the dialog is closed
        TestSupport.onEdt(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * A bean whose variable is not in the namespace is shown in error, and
     * the error is reported with its name and address.
     */
    @Test
    public void unknownVariableReported() throws Exception {
        TestSupport.ErrCapture err = new TestSupport.ErrCapture();
        AppletPage page = open("ghost.html",
                "<APPLET code=com.prinofen.gde.LiveBeanMgrApplet width=20 height=20></APPLET>\n"
                + "<APPLET code=com.prinofen.gde.LiveBeanApplet width=120 height=40>"
                + "<PARAM NAME=LIBRARY VALUE=Tank><PARAM NAME=BEAN VALUE=Ghost></APPLET>\n");
        try {
            final ValueField ghost = fields(page)[0];
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    return ghost.isErrorStatus();
                }
            }));
            assertEquals(Color.magenta, ghost.getBackground());
            assertTrue(err.text(), err.text().contains("Ghost (NoSuchVar): unknown variable NoSuchVar"));
        } finally {
            page.close();
            err.release();
        }
    }

    /**
     * Harmless mistakes are reported and the rest goes on: a PROPERTIES token
     * without '=', an unknown property, an unknown library or bean, an
     * unsupported address form and a page without a manager, where
     * GLOBAL_COMM_MGR finds the site's manager.  AUTO_LOGIN starts with the
     * beans enabled.
     */
    @Test
    public void mistakesReported() throws Exception {
        TestSupport.ErrCapture err = new TestSupport.ErrCapture();
        String bean = "<APPLET code=com.prinofen.gde.LiveBeanApplet width=120 height=40>";
        AppletPage page = open("mistakes.html",
                "<APPLET code=com.prinofen.gde.LiveBeanMgrApplet width=20 height=20>"
                + "<PARAM NAME=MODE VALUE=READWRITE><PARAM NAME=AUTO_LOGIN VALUE=TRUE></APPLET>\n"
                + bean + "<PARAM NAME=LIBRARY VALUE=Tank><PARAM NAME=BEAN VALUE=Ghost>"
                + "<PARAM NAME=PROPERTIES VALUE=\"nonsense|colour=red|address=%MW12\"></APPLET>\n"
                + bean + "<PARAM NAME=LIBRARY VALUE=Tank><PARAM NAME=BEAN VALUE=Bad></APPLET>\n"
                + bean + "<PARAM NAME=LIBRARY VALUE=Pond><PARAM NAME=BEAN VALUE=Level></APPLET>\n"
                + bean + "<PARAM NAME=LIBRARY VALUE=Tank><PARAM NAME=BEAN VALUE=Nobody></APPLET>\n");
        AppletPage orphan = open("orphan.html", bean
                + "<PARAM NAME=LIBRARY VALUE=Tank><PARAM NAME=BEAN VALUE=Level></APPLET>\n"
                + bean + "<PARAM NAME=LIBRARY VALUE=Tank><PARAM NAME=BEAN VALUE=Flow>"
                + "<PARAM NAME=GLOBAL_COMM_MGR VALUE=TRUE></APPLET>\n");
        try {
            plc.writeSingleRegister(1, 12, new SimpleRegister(77));
            ValueField[] f = fields(page);
            assertTrue(shows(f[0], "77"));
            assertTrue(f[0].isEnabled());
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    return err.text().contains("Bad (%M5): unsupported address %M5");
                }
            }));
            assertTrue(f[1].isErrorStatus());
            String text = err.text();
            assertTrue(text, text.contains("Tank/Ghost: Invalid property setting \"nonsense\""));
            assertTrue(text, text.contains("Tank/Ghost: No property colour"));
            assertTrue(text, text.contains("Cannot load library Pond"));
            assertTrue(text, text.contains("Cannot create bean Level of library Pond"));
            assertTrue(text, text.contains("Cannot create bean Nobody of library Tank"));
            assertTrue(text, text.contains("Tank/Level: No LiveBeanMgrApplet on this page"));
            Applet lonely = (Applet)orphan.getApplets().nextElement();
            assertEquals(Color.magenta, lonely.getBackground());
            plc.writeSingleRegister(1, 11, new SimpleRegister(31));
            assertTrue(shows(fields(orphan)[1], "31"));
        } finally {
            orphan.close();
            page.close();
            err.release();
        }
    }
}
