/*
 * Tests the variable browser VarSelect in two ways: through an AddressEditor's lookup button
 * against the device's namespace, and opened directly over a fixed Vector of VarInfo objects.
 * Owner keeps each selection passed to varSelectionPerformed, so the size of its Vector shows
 * whether OK or Cancel delivered anything. press and select send ActionEvent and ItemEvent on the
 * event thread. select matches a row by the text before its first space, and names() rebuilds the
 * visible order from those same prefixes.
 */
package com.prinofen.navigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prinofen.TestSupport;
import com.prinofen.factorycast.AddressEditor;
import com.prinofen.gde.AddressViewPanel;
import com.prinofen.namespace.Namespace;
import com.prinofen.namespace.VarLookupInterface;
import com.prinofen.vars.VarInfo;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.junit.Test;

/**
 * The variable browser.
 */
public class VarSelectTest {

    /**
     * Records what a VarSelect tells its owner.
     */
    static class Owner implements VarSelectOwner {
        /** The selections told, one String[] each. */
        Vector selections = new Vector();

        /** Records the selection. */
        public void varSelectionPerformed(VarSelectEvent e) {
            // Only varSelectionPerformed adds entries; closing the dialog adds nothing.
            selections.addElement(e.getSelection());
        }

        /** Records nothing. */
        public void varSelectClosed() {
        }
    }

    /**
     * Presses a button on the event thread.
     */
    private static void press(final Button b) throws Exception {
        TestSupport.onEdt(new Runnable() {
            public void run() {
                // dispatchEvent runs the listeners synchronously, so the press has been handled
                // when onEdt returns.
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    /**
     * Selects the row of the named variable, as a click does.
     */
    private static void select(final VarList list, final String name) throws Exception {
        TestSupport.onEdt(new Runnable() {
            public void run() {
                for (int i = 0; i < list.getItemCount(); i++) {
                    // Matching the name followed by a space keeps "alpha" from also selecting
                    // "alphaTwo". Every matching row is selected and reported.
                    if (list.getItem(i).startsWith(name + " ")) {
                        list.select(i);
                        // list.select only marks the row, so the ItemEvent is sent as well,
                        // letting the dialog react as it would to a click.
                        list.dispatchEvent(new ItemEvent(list, ItemEvent.ITEM_STATE_CHANGED,
                                new Integer(i), ItemEvent.SELECTED));
                    }
                }
            }
        });
    }

    /**
     * Returns the names shown by the list.
     */
    private static String names(VarList list) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.getItemCount(); i++) {
            String item = list.getItem(i);
            // Each row must contain a space, or indexOf gives -1 and substring throws. For
            // example, "TankLevel ... Level of the tank in cm" yields "TankLevel".
            sb.append(item.substring(0, item.indexOf(' '))).append(' ');
        }
        // trim removes the space added after the last name.
        return sb.toString().trim();
    }

    /**
     * "..." lists the device's namespace; choosing TankLevel and OK puts it
     * into the field and the editor's value.
     */
    @Test
    public void chooseVariableFromDevice() throws Exception {
        // The device must be running so that a Namespace on localhost can read its variables.
        TestSupport.startDevice();
        final AddressEditor editor = new AddressEditor();
        editor.setValue("");
        final Frame frame = new Frame();
        final AddressViewPanel view = (AddressViewPanel)editor.getCustomEditor();
        final Button lookup = (Button)TestSupport.find(view, Button.class).elementAt(0);
        // The lookup button stays disabled until a VarLookup is set, and setVarLookup enables it.
        assertFalse(lookup.isEnabled());
        view.setVarLookup(new Namespace("localhost", Locale.ENGLISH));
        assertTrue(lookup.isEnabled());
        TestSupport.onEdt(new Runnable() {
            public void run() {
                frame.add(view);
                frame.pack();
                frame.setVisible(true);
            }
        });
        // invokeLater queues the press without waiting for its handler, so this thread can go on
        // to find the dialog while it is open.
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                lookup.dispatchEvent(new ActionEvent(lookup, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
        try {
            VarSelect dialog = (VarSelect)TestSupport.waitForWindow(VarSelect.class);
            VarList list = (VarList)TestSupport.find(dialog, VarList.class).elementAt(0);
            // TankLevel is the last row, and the row ends with its comment, so each row shows the
            // name first and the comment last.
            assertTrue(list.getItem(list.getItemCount() - 1).startsWith("TankLevel "));
            assertTrue(list.getItem(list.getItemCount() - 1).endsWith("Level of the tank in cm"));
            select(list, "TankLevel");
            // The first Button of the dialog is OK.
            press((Button)TestSupport.find(dialog, Button.class).elementAt(0));
            // Polls until OK has put the chosen name into the editor's value.
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    return "TankLevel".equals(editor.getValue());
                }
            }));
            assertEquals("TankLevel", ((TextField)TestSupport.find(view, TextField.class).elementAt(0)).getText());
        } finally {
            frame.dispose();
        }
    }

    /**
     * Sorting ignoring case, the structure, name-prefix and datatype
     * filters, Cancel and OK with nothing selected.
     */
    @Test
    public void filtersAndButtons() throws Exception {
        // Four variables in mixed case and unsorted order. Gamma has variable type 2 (a structure)
        // and an empty address, and the data types are 1, 5, 3 and 0.
        final Vector vars = new Vector();
        vars.addElement(new VarInfo("beta", 1, (short)0, "%MW1"));
        vars.addElement(new VarInfo("Gamma", 5, (short)2, ""));
        vars.addElement(new VarInfo("alphaTwo", 3, (short)0, "%MW2"));
        vars.addElement(new VarInfo("Alpha", 0, (short)0, "%MW3"));
        final VarLookupInterface lookup = new VarLookupInterface() {
            public Enumeration getSymbols() {
                return vars.elements();
            }
        };
        final Owner owner = new Owner();
        final Frame frame = new Frame();
        final VarSelect[] dialog = new VarSelect[1];
        TestSupport.onEdt(new Runnable() {
            public void run() {
                dialog[0] = new VarSelect(frame, owner, false, false, Locale.ENGLISH);
                try {
                    dialog[0].initSelection(lookup);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                dialog[0].showMe();
            }
        });
        final VarSelect vs = dialog[0];
        final VarList list = (VarList)TestSupport.find(vs, VarList.class).elementAt(0);
        // The first Checkbox is the structure filter and the first TextField the name prefix.
        // Buttons 0 and 2 are OK and Cancel.
        final Checkbox structs = (Checkbox)TestSupport.find(vs, Checkbox.class).elementAt(0);
        final TextField prefix = (TextField)TestSupport.find(vs, TextField.class).elementAt(0);
        Vector buttons = TestSupport.find(vs, Button.class);
        Button ok = (Button)buttons.elementAt(0);
        Button cancel = (Button)buttons.elementAt(2);
        try {
            // Sorted ignoring case: Alpha, alphaTwo, beta, Gamma.
            assertEquals("Alpha alphaTwo beta Gamma", names(list));
            // OK stays disabled until a row is selected.
            assertFalse(ok.isEnabled());

            TestSupport.onEdt(new Runnable() {
                public void run() {
                    structs.setState(true);
                    // The ItemEvent carries the label as its item and is sent by hand after
                    // setState. With the box checked, the structure Gamma is hidden.
                    structs.dispatchEvent(new ItemEvent(structs, ItemEvent.ITEM_STATE_CHANGED,
                            structs.getLabel(), ItemEvent.SELECTED));
                }
            });
            assertEquals("Alpha alphaTwo beta", names(list));

            TestSupport.onEdt(new Runnable() {
                public void run() {
                    prefix.setText("AL");
                    // The listener is called directly with null, so textValueChanged must not use
                    // its event argument.
                    vs.textValueChanged(null);
                }
            });
            // "AL" matches Alpha and alphaTwo ignoring case and drops beta. The structure filter
            // still hides Gamma.
            assertTrue(TestSupport.waitFor(new TestSupport.Condition() {
                public boolean holds() {
                    return names(list).equals("Alpha alphaTwo");
                }
            }));

            // Only bit 3 is set, so only data type 3 passes, which is alphaTwo. The prefix and
            // structure filters still apply as well.
            BitSet real = new BitSet();
            real.set(3);
            vs.setDatatypeFilter(real);
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    // showMe is called again to rebuild the list with the new datatype filter.
                    vs.showMe();
                }
            });
            assertEquals("alphaTwo", names(list));

            // An OK press with no row selected must deliver no selection to the owner.
            press(ok);
            assertEquals(0, owner.selections.size());

            select(list, "alphaTwo");
            // Selecting a row enables OK.
            assertTrue(ok.isEnabled());
            // Cancel delivers nothing even though a row is selected.
            press(cancel);
            assertEquals(0, owner.selections.size());
        } finally {
            vs.dispose();
            frame.dispose();
        }
    }
}
