package com.prinofen.navigator;

import com.prinofen.dt.DT;
import com.prinofen.namespace.VarLookupInterface;
import com.prinofen.vars.SymbolItem;
import com.prinofen.vars.VarInfo;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Dialog of the variable selection interface
 */
public class VarSelect extends Dialog implements Runnable, ActionListener, TextListener, ItemListener
{
    /**
     * Language strings
     */
    private static ResourceBundle strings;
    /**
     * Width in pixels of the "Name" column of var list items
     */
    private static final int WIDTH_NAME = 150;
    /**
     * Width in pixels of the "Type" column of var list items
     */
    private static final int WIDTH_TYPE = 70;

    /**
     * Padding source for padColumn, built in steps of ten up to WIDTH_NAME (150) characters. With
     * a space at least one pixel wide, padColumn never asks for more than its pixel width in
     * spaces, and the widest column passed is WIDTH_NAME.
     */
    private static final String SPACES;
    static
    {
        StringBuffer sb = new StringBuffer();
        while (sb.length() < WIDTH_NAME)
            sb.append("          ");
        SPACES = new String(sb);
    }
    /**
     * Width in pixels of one space char
     */
    private int cxSpace = 1;
    /**
     * VarInfo variable type for structures
     */
    private static final short VT_STRUCT = 2;
    /**
     * Font metrics of the variable list, used to pad its columns
     */
    private FontMetrics fm;
    private VarList varList;
    private TextField varNameFilter;
    private Checkbox varTypeFilter;
    private Button okButton;
    private Button applyButton;
    private Button cancelButton;

    private VarLookupInterface varLookup;
    VarSelectOwner owner;
    private volatile Thread engine;

    private VarSortVector vars;

    /**
     * The client-set filter; only variables matching this filter are displayed
     * in the list
     */
    private BitSet dtFilter;
    /**
     * True iff we are currently displaying a filtered listing.
     */
    private boolean filtered;

    /**
     * non-zero iff the user has recently typed the variable name filter
     */
    private int nameFilterModified;

    /**
     * Construct a manager window.
     * @param parent the parent frame
     * @param owner the window who owns (and is notified of events from this)
     * @param isModal true iff the dialog is modal; the Apply button is only shown when not modal
     * @param allowMultiSelect true iff several variables may be selected at once
     * @param locale locale to display in.
     */
    public VarSelect(Frame parent, VarSelectOwner owner, boolean isModal, boolean allowMultiSelect, Locale locale)
    {
        super(parent, isModal);

        this.owner = owner;

        try
        {
            setLocale(locale);

            // The bundle is static, so every VarSelect shares the strings of the most recently
            // constructed instance. If loading fails, strings stays null and getString returns
            // "resources not loaded".
            strings = ResourceBundle.getBundle("com.prinofen.navigator.VarSelectStrBundle", getLocale());

        } // try
        catch (Exception e)
        {
            e.printStackTrace();
        }
        varList = new VarList(allowMultiSelect);
        varNameFilter = new TextField(15); // Nice arbitrary size
        varTypeFilter = new Checkbox(getString("TYPEFILT_LBL"));
        okButton = new Button(getString("OK_BTN_LBL"));
        applyButton = new Button(getString("APPLY_BTN_LBL"));
        cancelButton = new Button(getString("CANCEL_BTN_LBL"));
        vars = new VarSortVector();

        // Add listeners
        varNameFilter.addTextListener(this);
        varTypeFilter.addItemListener(this);
        okButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        varList.addActionListener(this);
        varList.addItemListener(this);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e)
            {
                // Disposing the dialog fires windowClosed, which stops the filter thread and
                // notifies the owner.
                dispose();
            }
            public void windowClosed(WindowEvent e)
            {
                stop();
                VarSelect.this.owner.varSelectClosed();
            }
        });

        Panel southPanel = new Panel();
        southPanel.add(okButton);
        // Apply keeps a non-modal dialog open after notifying the owner, so it is offered only
        // then.
        if (!isModal)
            southPanel.add(applyButton);
        southPanel.add(cancelButton);

        setBackground(Color.lightGray);
        setTitle(getString("TITLE"));

        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(new Label(getString("SHOW_ONLY_LBL")), gbc);
        gbc.gridx++;
        add(varNameFilter, gbc);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridwidth = 2;
        gbc.gridx = 0;
        gbc.gridy = 1;
        add(varTypeFilter, gbc);
        gbc.gridy++;
        add(varList, gbc);
        gbc.gridy++;
        add(southPanel, gbc);

        setResizable(false);
        pack();
        // Adjust the window size for the bottom insets
        Insets insets = getInsets();
        Dimension dim = getSize();
        setSize(dim.width, dim.height + insets.bottom);

        // Compute the width of a space, needed for neat List column displays
        fm = getFontMetrics(varList.getFont());
        // Used by padColumn to turn a pixel gap into a count of space characters.
        cxSpace = fm.stringWidth(" ");
    }

    /**
     * Set the filter. Takes effect the next time the list is filtered.
     * @param dtFilter
     */
    public synchronized void setDatatypeFilter(BitSet dtFilter)
    {
        this.dtFilter = dtFilter;
        // Clearing the flag makes the next filterVars rebuild the list with the new filter.
        filtered = false;
    }

    /**
     * Pop up and start displaying the stuff
     */
    public void showMe()
    {
        // Builds the list before the dialog becomes visible; the name-filter thread starts
        // afterwards.
        filterVars();
        start();
        show();
    }

    /**
     * Hide the main view
     */
    public void hideMe()
    {
        dispose();
    }

    /**
     * Build the list of viewable vars.
     */
    public synchronized void initSelection(VarLookupInterface varLookup) throws Exception
    {
        this.varLookup = varLookup;
        vars.removeAllElements();
        // Marks the list stale without rebuilding it; showMe or the next filter change repopulates
        // it.
        filtered = false;

        Enumeration syms = varLookup.getSymbols();
        while (syms.hasMoreElements())
        {
            VarInfo vi = (VarInfo) syms.nextElement();
            vars.addElement(vi);
        } // while
    } // initSelection

    /**
     * Get a list of names of selected variables.
     * The list is de-selected and the Ok button is disabled.
     * @return never <code>null</code>
     */
    public synchronized String[] getSelection()
    {
        int[] selList = varList.getSelectedIndexes();
        String[] selNames = new String[selList.length];
        for (int i = 0; i < selList.length; i++)
        {
            varList.deselect(selList[i]);
            String itemLabel = varList.getItem(selList[i]);
            // The name column always gets at least one trailing space from padColumn, so indexOf
            // finds a separator and the name is the text before it.
            selNames[i] = itemLabel.substring(0, itemLabel.indexOf(" "));
        } // for
        // All selected rows were just deselected, so nothing is left to confirm.
        okButton.setEnabled(false);
        applyButton.setEnabled(false);
        return selNames;
    }

    /**
     * Handles the Ok button or Apply button. We inform our owner when the user
     * selects OK or Apply.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Runs for Cancel too, so the selection is cleared even when the owner is not notified.
        String[] selNames = getSelection();
        // Cancel never notifies the owner, and neither does OK or Apply with nothing selected.
        if (e.getSource() != cancelButton && selNames.length > 0)
        {
            owner.varSelectionPerformed(new VarSelectEvent(this, selNames));
        }
        // Dispose of the window when not running in Apply mode
        if (e.getSource() != applyButton)
            dispose();
    } // actionPerformed

    /**
     * The var name filter has changed
     * @param te the event
     */
    public synchronized void textValueChanged(TextEvent te)
    {
        filtered = false;
        // Restarts the quiet-time count. run() refilters once this passes 8, so typing must pause
        // for about 800 ms (8 ticks of 100 ms) before the list updates.
        nameFilterModified = 1;
    }

    /**
     * Handles clicks on the structure filter checkbox and the variable list,
     * and enables/disables the Ok button
     * @param e the event
     */
    public synchronized void itemStateChanged(ItemEvent e)
    {
        if (e.getSource() == varTypeFilter)
        {
            filtered = false;
            // A checkbox toggle refilters at once, without waiting for the name-filter delay.
            filterVars();
        }
        else
        // It must have been the list that changed the status
        {
            // OK and Apply are usable only while at least one row is selected.
            boolean b = varList.getSelectedIndexes().length > 0;
            okButton.setEnabled(b);
            applyButton.setEnabled(b);
        }
    }

    /**
     * Filters the name at a fixed rate. A dedicated thread wakes up every
     * 100 milliseconds to check if the var name filter has changed
     * recently, and refilters once no new keystrokes have arrived for a while.
     */
    public void run()
    {
        // stop() clears engine, and the loop notices this after the current sleep, so a join can
        // wait up to about one tick.
        while (engine != null)
        {
            try
            {
                // Back off in case multiple textValueChanged events are
                // delivered when one keystroke press occurs!
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
            }

            // Locks the same monitor as textValueChanged, so a keystroke cannot reset the counter
            // while it is being tested.
            synchronized (this)
            {
                if (nameFilterModified > 0)
                {
                    nameFilterModified++;
                    // Each keystroke sets the counter back to 1. Starting from 1, the eighth
                    // silent tick raises it to 9 and triggers the refilter.
                    if (nameFilterModified > 8)
                    {
                        // Several sleep periods have expired with no new
                        // keystrokes.
                        nameFilterModified = 0;
                        filterVars();
                    } // if
                } // if
            } // synch
        } // while
    } // run

    /**
     * Filter the variables listing so that the current dt filter, name
     * filter and structure filter are respected.
     */
    private synchronized void filterVars()
    {
        // Skips the rebuild when nothing has changed since the last one.
        if (!filtered)
        {
            filtered = true;
            String namePrefix;

            // Always start over again with the filters. Ok button disabled
            // as the selection is cleared.
            okButton.setEnabled(false);
            applyButton.setEnabled(false);
            // Lowercasing both this prefix and each name makes the match case-insensitive.
            namePrefix = varNameFilter.getText().toLowerCase();

            boolean nixStructs = varTypeFilter.getState();
            // Now filter the items
            varList.delItems(0, varList.getItemCount() - 1);
            for (int i = 0; i < vars.size(); i++)
            {
                VarInfo vi = vars.elementAt(i);
                String name = vi.getName();
                // A null dtFilter lets every data type through. Otherwise the bit at the
                // variable's data type must be set.
                if ((dtFilter == null || dtFilter.get(vi.getDataType()))
                    &&
                    (namePrefix.length() == 0 || name.toLowerCase().startsWith(namePrefix))
                    &&
                    (!nixStructs || vi.getVariableType() != VT_STRUCT))
                {
                    StringBuffer nameStr = new StringBuffer(name);
                    StringBuffer typeStr = new StringBuffer(DT.typeNames[vi.getDataType()]);
                    StringBuffer commentStr = new StringBuffer();
                    if (vi instanceof SymbolItem)
                    {
                        commentStr.append(((SymbolItem) vi).getComments());
                        if (commentStr.length() > 0)
                            padColumn(typeStr, WIDTH_TYPE);
                    } // if
                    padColumn(nameStr, WIDTH_NAME);
                    String concatStr = nameStr.toString() + typeStr.toString() + commentStr.toString();
                    varList.add(concatStr);
                } // if
            } // for i
        } // if
    } // filterVars

    /**
     * Helper method that appends a space to a string buffer and then pads it
     * with spaces up to the specified width in pixels.
     * @param sb string buffer to pad
     * @param pixelWidth target width in pixels
     */
    private void padColumn(StringBuffer sb, int pixelWidth)
    {
        sb.append(" ");
        // For example, a 150 px column, text 60 px wide and 5 px spaces give (150 - 60) / 5 = 18
        // spaces. Text already wider than the column gets only the single space.
        int spaces = (pixelWidth - fm.stringWidth(sb.toString())) / cxSpace;
        if (spaces > 0)
            sb.append(SPACES.substring(0, spaces));
    }

    /**
     * Start the engine thread that watches the var name filter.
     * Normally called automatically.
     */
    private void start()
    {
        // Only one watcher thread runs at a time, even if showMe is called again.
        if (engine == null)
        {
            engine = new Thread(this);
            engine.start();
        } // if
    } // start

    /**
     * Ask the engine thread to stop and call Thread.join. The call will
     * block until the engine thread has terminated.
     */
    final void stop()
    {
        if (engine != null)
        {
            Thread e = engine;
            // engine is cleared before the join so that run() leaves its loop. Otherwise join
            // would wait forever.
            engine = null;
            try
            {
                e.join(); // block until engine dies
            }
            catch (InterruptedException ex)
            {
            }
        }
    } // stop

    private String getString(String key)
    {
        // A missing key shows up in the UI as "<KEY>".
        String s = "<" + key + ">";
        try
        {
            s = strings != null ? strings.getString(key) : "resources not loaded";
        } // try
        catch (MissingResourceException e)
        {
        }
        return s;
    }

}// class VarSelect
