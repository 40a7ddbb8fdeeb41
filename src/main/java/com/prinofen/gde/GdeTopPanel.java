package com.prinofen.gde;

import com.prinofen.namespace.Namespace;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

/**
 * The editor's top-level panel: the palettes, the BeanBox being edited, the
 * GDT files of the device and the message area.
 */
public class GdeTopPanel extends Panel {

    /**
     * The background color of the editor's panels.
     */
    static Color panelBkgnd = Color.lightGray;

    /**
     * Loads and saves the GDT files.
     */
    private GdeDisplayList displayList;

    /**
     * The BeanBox being edited.
     */
    private GdeEditor editor;

    /**
     * The messages for the user.
     */
    private GdeMsgArea msgArea = new GdeMsgArea();

    /**
     * The palettes, filled by the BeanLoader.
     */
    private Vector palettes = new Vector();

    /**
     * The buttons of the palettes.
     */
    private Panel paletteBar = new Panel(new FlowLayout(FlowLayout.LEFT));

    /**
     * The names of the GDT files.
     */
    private List files = new List(10);

    /**
     * The name of the GDT file to open, save or delete.
     */
    private TextField nameField = new TextField(15);

    /**
     * Creates the editor for the specified device.
     */
    public GdeTopPanel(String host, Locale locale) {
        super(new BorderLayout());
        setBackground(panelBkgnd);
        displayList = new GdeDisplayList(locale);
        try {
            displayList.connect(host);
        } catch (IOException e) {
            msgArea.printErr(e.getMessage());
        }
        editor = new GdeEditor(new Namespace(host, locale));

        files.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                nameField.setText(files.getSelectedItem());
            }
        });
        Panel buttons = new Panel(new GridLayout(0, 1));
        buttons.add(fileButton("OPEN_BTN", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                open();
            }
        }));
        buttons.add(fileButton("SAVE_BTN", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                save();
            }
        }));
        buttons.add(fileButton("DELETE_BTN", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                delete();
            }
        }));
        Panel name = new Panel(new BorderLayout());
        name.add(new Label(GdeStrings.getString("FILE_LBL")), BorderLayout.NORTH);
        name.add(nameField, BorderLayout.CENTER);
        name.add(buttons, BorderLayout.SOUTH);
        Panel filePanel = new Panel(new BorderLayout());
        filePanel.add(files, BorderLayout.CENTER);
        filePanel.add(name, BorderLayout.SOUTH);

        add(paletteBar, BorderLayout.NORTH);
        add(editor, BorderLayout.CENTER);
        add(filePanel, BorderLayout.EAST);
        add(msgArea, BorderLayout.SOUTH);

        listFiles();
        new BeanLoader(this, palettes, null).start();
    }

    /**
     * Called by the BeanLoader when the palettes are loaded: shows a button
     * per bean on the event thread.
     */
    void beanInitDone() {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                for (int i = 0; i < palettes.size(); i++) {
                    Vector objects = ((PaletteDescriptor)palettes.elementAt(i)).objects;
                    for (int j = 0; j < objects.size(); j++) {
                        final ObjectDescriptor ob = (ObjectDescriptor)objects.elementAt(j);
                        Button b = new Button(ob.label);
                        b.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                addBean(ob.name);
                            }
                        });
                        paletteBar.add(b);
                    }
                }
                validate();
                msgArea.printMsg(GdeStrings.getString("BEANS_LOADED"));
            }
        });
    }

    /**
     * Adds a bean of the specified class to the BeanBox.
     */
    private void addBean(String className) {
        try {
            editor.addBean(className);
        } catch (Exception e) {
            msgArea.printErr(e.toString());
        }
    }

    /**
     * Opens the named GDT file.
     */
    private void open() {
        String name = nameField.getText().trim();
        try {
            editor.setBeanBox(displayList.get(name));
            msgArea.printMsg(GdeStrings.getFormattedString("OPENED", new Object[] { name }));
        } catch (IOException e) {
            msgArea.printErr(e.getMessage());
        }
    }

    /**
     * Saves the BeanBox under the typed name.
     */
    private void save() {
        String name = nameField.getText().trim();
        try {
            displayList.put(name, editor.getBeanBox());
            msgArea.printMsg(GdeStrings.getFormattedString("SAVED", new Object[] { name }));
        } catch (IOException e) {
            msgArea.printErr(e.getMessage());
        }
        listFiles();
    }

    /**
     * Deletes the named GDT file.
     */
    private void delete() {
        String name = nameField.getText().trim();
        try {
            displayList.delete(name);
            msgArea.printMsg(GdeStrings.getFormattedString("DELETED", new Object[] { name }));
        } catch (IOException e) {
            msgArea.printErr(e.getMessage());
        }
        listFiles();
    }

    /**
     * Shows the names of the GDT files.
     */
    private void listFiles() {
        try {
            String[] names = displayList.list();
            files.removeAll();
            for (int i = 0; i < names.length; i++) {
                files.add(names[i]);
            }
        } catch (IOException e) {
            msgArea.printErr(e.getMessage());
        }
    }

    /**
     * Returns a button with the label of the specified key.
     */
    private Button fileButton(String key, ActionListener l) {
        Button b = new Button(GdeStrings.getString(key));
        b.addActionListener(l);
        return b;
    }
}
