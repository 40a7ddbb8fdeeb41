package com.prinofen;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import stubs.Device;

/**
 * Test helpers: the device stand-in, started once on a copy of stubs/device
 * under the test working directory, and AWT look-ups.
 */
public class TestSupport {

    /** The HTTP port of the device stand-in in the tests. */
    public static final int HTTP_PORT = 18080;

    /** The folder the device serves, once started. */
    private static File folder;

    /**
     * Starts the device stand-in, once, and returns its folder.
     */
    public static synchronized File startDevice() throws Exception {
        if (folder == null) {
            File dir = new File("device").getAbsoluteFile();
            copy(new File(System.getProperty("basedir", "."), "stubs/device"), dir);
            new Device(dir, HTTP_PORT).start();
            folder = dir;
        }
        return folder;
    }

    /**
     * Returns the URL of a page of the device stand-in.
     */
    public static URL page(String name) throws Exception {
        return new URL("http://localhost:" + HTTP_PORT + "/" + name);
    }

    /**
     * Copies a folder.
     */
    private static void copy(File from, File to) throws Exception {
        to.mkdirs();
        File[] files = from.listFiles();
        for (int i = 0; i < files.length; i++) {
            File target = new File(to, files[i].getName());
            if (files[i].isDirectory()) {
                copy(files[i], target);
            } else {
                Files.copy(files[i].toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Waits for a visible window of the specified class and returns it.
     */
    public static Window waitForWindow(final Class cls) throws Exception {
        final Window[] found = new Window[1];
        waitFor(new Condition() {
            public boolean holds() {
                Window[] w = Window.getWindows();
                for (int i = 0; i < w.length; i++) {
                    if (cls.isInstance(w[i]) && w[i].isVisible()) {
                        found[0] = w[i];
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /**
     * Returns the components of the specified class in a container, in
     * depth-first order.
     */
    public static Vector find(Container c, Class cls) {
        Vector found = new Vector();
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (cls.isInstance(children[i])) {
                found.addElement(children[i]);
            }
            if (children[i] instanceof Container) {
                found.addAll(find((Container)children[i], cls));
            }
        }
        return found;
    }

    /**
     * A condition waited for by waitFor().
     */
    public interface Condition {
        /** Returns true once the condition holds. */
        boolean holds() throws Exception;
    }

    /**
     * Waits up to five seconds for a condition, checked on the event thread.
     */
    public static boolean waitFor(final Condition condition) throws Exception {
        final boolean[] result = new boolean[1];
        for (int i = 0; i < 100 && !result[0]; i++) {
            EventQueue.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = condition.holds();
                    } catch (Exception e) {
                        result[0] = false;
                    }
                }
            });
            if (!result[0]) {
                Thread.sleep(50);
            }
        }
        return result[0];
    }

    /**
     * Runs a task on the event thread and waits for it.
     */
    public static void onEdt(Runnable task) throws Exception {
        EventQueue.invokeAndWait(task);
    }

    /**
     * Captures what is printed on System.err until release() is called.
     */
    public static class ErrCapture {
        /** The stream restored by release(). */
        private final PrintStream saved = System.err;

        /** What was printed. */
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

        /** Starts capturing. */
        public ErrCapture() {
            System.setErr(new PrintStream(bytes, true));
        }

        /** Returns what was printed so far. */
        public String text() {
            return bytes.toString();
        }

        /** Stops capturing. */
        public void release() {
            System.setErr(saved);
        }
    }
}
