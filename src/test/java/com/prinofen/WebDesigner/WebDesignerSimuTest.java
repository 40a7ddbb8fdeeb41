package com.prinofen.WebDesigner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The integrator simulator.
 */
public class WebDesignerSimuTest {

    /**
     * main prints the five files, the selected file and that index.gdt is not
     * in use.
     */
    @Test
    public void mainPrintsFilesSelectionAndUse() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream saved = System.out;
        System.setOut(new PrintStream(out, true));
        try {
            WebDesignerSimu.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        String text = out.toString();
        assertTrue(text.contains("Nb Files : 5"));
        assertTrue(text.contains("Files #4 : InUse"));
        assertTrue(text.contains("Selected file : select"));
        assertTrue(text.contains("File index.gdt is not in use"));
    }

    /**
     * Only a name equal to inuse.gdt, in any case, is in use.
     */
    @Test
    public void resourceNameInUse() {
        WebDesignerSimu simu = new WebDesignerSimu();
        assertTrue(simu.isResourceNameInUse("InUse.GDT"));
        assertFalse(simu.isResourceNameInUse("InUse"));
    }
}
