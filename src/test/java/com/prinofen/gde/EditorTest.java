/*
 * Drives the graphical page editor against the device that TestSupport starts once per run, so the
 * GDT file tests can look into the device's folder. library() builds a BeanBox of ValueFields
 * inside Wrappers, and describe() flattens a box into one name=address@location string, so a saved
 * box and the box read back can be compared as text. The GUI tests build and poke AWT components
 * on the event thread through TestSupport.onEdt, find them by class in depth-first order, and poll
 * with waitFor. gdtFilesStandAlone switches the static GdeApplet.m_isApplet off and sets it back
 * to true in finally, so the flag is not left changed for the tests after it.
 */
package com.prinofen.gde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prinofen.TestSupport;

import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The editor: palettes, beans, property sheet and GDT files.
 */
public class EditorTest {

    /** The device stand-in's folder. */
    private static File device;

    /**
     * Starts the device stand-in.
     */
    @BeforeClass
    public static void startDevice() throws Exception {
        // Every test class calls this, but the device is copied and started only on the first
        // call; later calls return the same folder.
        device = TestSupport.startDevice();
        // The tests compare English texts such as "Value field" and "Beans loaded", so the strings
        // are set to English before any test runs.
        GdeStrings.init(Locale.ENGLISH);
    }

    /**
     * Returns a BeanBox with one ValueField a row, named and addressed as given.
     */
    static BeanBox library(String[][] beans) {
        // One ValueField per row of beans, where beans[i][0] is the name and beans[i][1] the
        // address.
        BeanBox box = new BeanBox();
        for (int i = 0; i < beans.length; i++) {
            ValueField field = new ValueField();
            field.setName(beans[i][0]);
            field.setAddress(beans[i][1]);
            Wrapper w = new Wrapper(field);
            box.add(w);
            // Row i is placed at y = 8 + 40 * i with height 30, so row 0 spans y 8 to 38 and row 1
            // starts at 48, leaving a 10-pixel gap between beans.
            w.setBounds(8, 8 + 40 * i, 100, 30);
        }
        return box;
    }

    /**
     * Returns the names, addresses and positions of the beans of a BeanBox.
     */
    private static String describe(BeanBox box) {
        // Each component is cast to a Wrapper holding a ValueField, as library() and
        // GdeDisplayList.get produce; any other component would throw ClassCastException.
        Component[] c = box.getComponents();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < c.length; i++) {
            ValueField field = (ValueField)((Wrapper)c[i]).getBean();
            sb.append(field.getName() + "=" + field.getAddress() + "@" + c[i].getLocation() + ";");
        }
        return sb.toString();
    }

    /**
     * The palette of Toolbar.txt shows the ValueField button; each press adds
     * a bean below the others, with the move cursor.  Opening a missing file
     * reports an error and keeps the beans.
     */
    @Test
    public void paletteAddsBeans() throws Exception {
        final Frame frame = new Frame();
        final GdeTopPanel[] top = new GdeTopPanel[1];
        TestSupport.onEdt(new Runnable() {
            public void run() {
                top[0] = new GdeTopPanel("localhost", Locale.ENGLISH);
                frame.add(top[0]);
                frame.setSize(800, 600);
                frame.setVisible(true);
            }
        });
        try {
            // The palette's buttons appear once loading has finished, so this waits up to five
            // seconds for exactly four Buttons. The first is the bean button and the second the
            // open button.
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    return TestSupport.find(top[0], Button.class).size() == 4;
                }
            }));
            final Button bean = (Button)TestSupport.find(top[0], Button.class).elementAt(0);
            assertEquals("Value field", bean.getLabel());
            final GdeMsgArea msg = (GdeMsgArea)TestSupport.find(top[0], GdeMsgArea.class).elementAt(0);
            assertTrue(msg.getText().contains("Beans loaded"));
            final GdeEditor editor = (GdeEditor)TestSupport.find(top[0], GdeEditor.class).elementAt(0);
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    // Both presses run in one event-thread task, so both beans exist before
                    // getComponents is read on the next line.
                    bean.dispatchEvent(new ActionEvent(bean, ActionEvent.ACTION_PERFORMED, ""));
                    bean.dispatchEvent(new ActionEvent(bean, ActionEvent.ACTION_PERFORMED, ""));
                }
            });
            Component[] beans = editor.getBeanBox().getComponents();
            assertEquals(2, beans.length);
            assertTrue(((Wrapper)beans[0]).getBean() instanceof ValueField);
            // The second bean's top must be at or below the first bean's bottom, so the beans do
            // not overlap.
            assertTrue(beans[1].getY() >= beans[0].getY() + beans[0].getHeight());
            assertTrue(beans[0].getHeight() > 0);
            // The cursor is checked on the bean inside the Wrapper, not on the Wrapper.
            assertEquals(Cursor.MOVE_CURSOR, ((Wrapper)beans[1]).getBean().getCursor().getType());

            Vector fields = TestSupport.find(top[0], TextField.class);
            // The file-name field is taken as the last TextField in depth-first order.
            final TextField name = (TextField)fields.lastElement();
            final Button open = (Button)TestSupport.find(top[0], Button.class).elementAt(1);
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    name.setText("NoSuchFile");
                    open.dispatchEvent(new ActionEvent(open, ActionEvent.ACTION_PERFORMED, ""));
                }
            });
            // The message must name the full path gdt/NoSuchFile.gdt, which shows that the typed
            // name was given the folder and the .gdt extension.
            assertTrue(msg.getText(), msg.getText().contains("gdt/NoSuchFile.gdt"));
            // The failed open must leave the two beans added above in place.
            assertEquals(2, editor.getBeanBox().getComponentCount());
        } finally {
            frame.dispose();
        }
    }

    /**
     * getBeanInfo: the bean's own BeanInfo class, introspection when there is
     * none, null for a missing class.
     */
    @Test
    public void beanInfoRules() {
        // Three cases: a class with its own BeanInfo class, a class without one, which must be
        // introspected (java.awt.Checkbox exposes a "state" property), and a class that does not
        // exist, which must give null.
        ClassLoader cl = getClass().getClassLoader();
        assertTrue(BeanLoader.getBeanInfo(cl, ValueField.class.getName()) instanceof ValueFieldBeanInfo);
        BeanInfo introspected = BeanLoader.getBeanInfo(cl, "java.awt.Checkbox");
        boolean hasState = false;
        PropertyDescriptor[] pd = introspected.getPropertyDescriptors();
        for (int i = 0; i < pd.length; i++) {
            hasState |= pd[i].getName().equals("state");
        }
        assertTrue(hasState);
        assertNull(BeanLoader.getBeanInfo(cl, "com.prinofen.gde.NoSuchBean"));
    }

    /**
     * In a page, Save writes gdt/NAME.gdt on the device, the list shows it,
     * Open reads the same beans back and Delete removes it.
     */
    @Test
    public void gdtFilesOnDevice() throws Exception {
        GdeDisplayList files = new GdeDisplayList(Locale.ENGLISH);
        files.connect("localhost");
        BeanBox box = library(new String[][] { { "Level", "TankLevel" }, { "Flow", "%MW11" } });
        files.put("Edited", box);
        // Saving must create the file directly under the device's folder at gdt/Edited.gdt.
        assertTrue(new File(device, "gdt/Edited.gdt").isFile());
        assertTrue(Arrays.asList(files.list()).contains("Edited"));
        // Comparing the describe() texts checks the names, addresses and positions of the beans
        // read back.
        assertEquals(describe(box), describe(files.get("Edited")));
        files.delete("Edited");
        assertFalse(Arrays.asList(files.list()).contains("Edited"));
        // Reading a deleted file must throw IOException. The empty catch is the passing case, and
        // fail() is reached only if get returns.
        try {
            files.get("Edited");
            fail("a deleted file was read");
        } catch (IOException e) {
        }
    }

    /**
     * Stand-alone, the files are kept and deleted under the integrator's
     * path, after the FTP login to the device.
     */
    @Test
    public void gdtFilesStandAlone() throws Exception {
        // With m_isApplet false, files go to the local path c:/gdt/ rather than to the device.
        GdeApplet.m_isApplet = false;
        try {
            // On systems without drive letters, "c:/gdt/" is a relative path under the working
            // directory. It is created first so that put has a folder to write into.
            new File("c:/gdt/").mkdirs();
            GdeDisplayList files = new GdeDisplayList(Locale.ENGLISH);
            files.connect("localhost");
            BeanBox box = library(new String[][] { { "Alone", "%MW3" } });
            // Twelve saves under the same name must each read back equal to the box, so each
            // overwrite replaces the whole file.
            for (int i = 0; i < 12; i++) {
                files.put("Local", box);
                assertEquals(describe(box), describe(files.get("Local")));
            }
            assertTrue(new File("c:/gdt/Local.gdt").isFile());
            // In stand-alone mode nothing may be written to the device's own gdt folder.
            assertFalse(new File(device, "gdt/Local.gdt").exists());
            assertTrue(Arrays.asList(files.list()).contains("Local"));
            files.delete("Local");
            assertFalse(new File("c:/gdt/Local.gdt").exists());
        } finally {
            GdeApplet.m_isApplet = true;
        }
    }

    /**
     * A click on a bean opens its property sheet; Enter in the name row
     * renames the bean, leaving the address field stores the address.
     * Closing the window stops the sheet and lets the next click open a new
     * one.
     */
    @Test
    public void propertySheetWritesBean() throws Exception {
        final Frame frame = new Frame();
        final GdeEditor editor = new GdeEditor(null);
        TestSupport.onEdt(new Runnable() {
            public void run() {
                frame.add(editor);
                frame.setSize(400, 300);
                frame.setVisible(true);
                try {
                    // invokeAndWait cannot pass on a checked exception from the task, so it is
                    // wrapped in a RuntimeException; invokeAndWait then throws
                    // InvocationTargetException and the test fails.
                    editor.addBean(ValueField.class.getName());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        final Wrapper wrapper = (Wrapper)editor.getBeanBox().getComponent(0);
        final ValueField bean = (ValueField)wrapper.getBean();
        final PropertySheet[] sheet = new PropertySheet[1];
        try {
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    // A single click (click count 1 at 1,1) is sent to the bean itself rather than
                    // to its Wrapper.
                    bean.dispatchEvent(new MouseEvent(bean, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                }
            });
            sheet[0] = (PropertySheet)TestSupport.waitForWindow(PropertySheet.class);
            Vector fields = TestSupport.find(sheet[0], TextField.class);
            // The first TextField of the sheet is the name row and the second is the address row,
            // whose parent is an AddressViewPanel.
            final TextField name = (TextField)fields.elementAt(0);
            final TextField address = (TextField)fields.elementAt(1);
            final AddressViewPanel view = (AddressViewPanel)address.getParent();
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    name.setText("Level");
                    // An ActionEvent stands for Enter, which must apply the name at once.
                    name.dispatchEvent(new ActionEvent(name, ActionEvent.ACTION_PERFORMED, ""));
                    address.setText("TankLevel");
                    // Calling focusLost directly applies the typed address without moving real
                    // keyboard focus.
                    view.focusLost(new FocusEvent(address, FocusEvent.FOCUS_LOST));
                }
            });
            assertEquals("Level", bean.getName());
            assertEquals("TankLevel", bean.getAddress());

            TestSupport.onEdt(new Runnable() {
                public void run() {
                    sheet[0].dispatchEvent(new WindowEvent(sheet[0], WindowEvent.WINDOW_CLOSING));
                }
            });
            // Closing the sheet must clear its panel's bean. This reads the package-visible fields
            // panel and bean directly.
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    return sheet[0].panel.bean == null;
                }
            }));
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    // The second click goes to the Wrapper, and it must open a new sheet rather
                    // than show the closed one again.
                    wrapper.dispatchEvent(new MouseEvent(wrapper, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
                }
            });
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    PropertySheet next = openSheet();
                    return next != null && next != sheet[0];
                }
            }));
        } finally {
            // Any sheet still visible is disposed, so no open window is carried into later tests.
            PropertySheet last = openSheet();
            if (last != null) {
                last.dispose();
            }
            frame.dispose();
        }
    }

    /**
     * Returns the visible property sheet, or null.
     */
    private static PropertySheet openSheet() {
        // Scans every Frame the program has made and returns the first visible PropertySheet, or
        // null when none is open.
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof PropertySheet && frames[i].isVisible()) {
                return (PropertySheet)frames[i];
            }
        }
        return null;
    }
}
