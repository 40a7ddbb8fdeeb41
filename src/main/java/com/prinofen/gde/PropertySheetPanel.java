/*
 * Builds a two-column form for a bean from its BeanInfo, with a label and a view for each property
 * that has both accessors and a usable PropertyEditor. Each editor is loaded with the getter's
 * value. A listener on each editor calls write, so every change made in an editor goes straight
 * into the bean through its setter. Once the bean field is cleared, as PropertySheet.stop does,
 * later changes write nothing. The AddressViewPanel views are kept so closeDialogs can close their
 * variable dialogs.
 */
package com.prinofen.gde;

import com.prinofen.namespace.VarLookupInterface;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Shows a row for each property of a bean that has a getter, a setter and an
 * editor, and writes the edited values into the bean.
 */
public class PropertySheetPanel extends Panel {

    /**
     * The bean edited; null once the sheet is stopped.
     */
    Component bean;

    /**
     * The AddressViewPanels of this sheet.
     */
    private Vector addressPanels = new Vector();

    /**
     * Creates the rows of the properties of the specified bean.
     */
    public PropertySheetPanel(Component bean, VarLookupInterface varLookup) {
        super(new GridBagLayout());
        this.bean = bean;
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridy = 0;
        BeanInfo bi = BeanLoader.getBeanInfo(bean.getClass());
        // Without BeanInfo, pd stays null and the loop runs zero times, leaving an empty panel.
        PropertyDescriptor[] pd = (bi != null) ? bi.getPropertyDescriptors() : null;
        for (int i = 0; pd != null && i < pd.length; i++) {
            Method getter = pd[i].getReadMethod();
            Method setter = pd[i].getWriteMethod();
            // A row both shows the current value and writes edits back, so a property missing
            // either accessor gets no row.
            if (getter == null || setter == null) {
                continue;
            }
            PropertyEditor editor = null;
            try {
                // An editor class set on the descriptor takes precedence over the manager lookup,
                // as ValueFieldBeanInfo does for address.
                if (pd[i].getPropertyEditorClass() != null) {
                    editor = (PropertyEditor)pd[i].getPropertyEditorClass().newInstance();
                } else {
                    editor = GdePropertyEditorManager.findEditor(pd[i].getPropertyType());
                }
                if (editor == null) {
                    continue;
                }
                editor.setValue(getter.invoke(bean, new Object[0]));
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            Component view;
            // A custom component is preferred even when the editor also has a text form.
            if (editor.supportsCustomEditor()) {
                view = editor.getCustomEditor();
                if (view instanceof AddressViewPanel) {
                    ((AddressViewPanel)view).setVarLookup(varLookup);
                    addressPanels.addElement(view);
                }
            } else if (editor.getAsText() != null) {
                view = textView(editor);
            } else {
                continue;
            }
            // The listener is an anonymous class, so it needs final copies of the loop's editor
            // and setter.
            final PropertyEditor ed = editor;
            final Method write = setter;
            editor.addPropertyChangeListener(new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent e) {
                    write(write, ed);
                }
            });
            // The label column has no weight and the view column takes all extra width; gridy
            // advances only after a row is added, so skipped properties leave no gaps.
            gbc.gridx = 0;
            gbc.weightx = 0.;
            add(new Label(pd[i].getDisplayName()), gbc);
            gbc.gridx = 1;
            gbc.weightx = 1.;
            add(view, gbc);
            gbc.gridy++;
        }
    }

    /**
     * Closes the variable dialog of each AddressViewPanel.
     */
    void closeDialogs() {
        Enumeration e = addressPanels.elements();
        while (e.hasMoreElements()) {
            ((AddressViewPanel)e.nextElement()).closeVarLookupDlg();
        }
    }

    /**
     * Returns a text field that sets the editor's text on Enter.
     */
    private TextField textView(final PropertyEditor editor) {
        final TextField field = new TextField(editor.getAsText(), 20);
        field.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    editor.setAsText(field.getText());
                } catch (IllegalArgumentException ex) {
                    // Rejected text is replaced by the editor's current text instead of leaving
                    // the typed value shown.
                    field.setText(editor.getAsText());
                }
            }
        });
        return field;
    }

    /**
     * Writes the editor's value into the bean with the setter.
     */
    private void write(Method setter, PropertyEditor editor) {
        // The field is read once, so a stop between the null check and the invoke cannot pass null
        // to the setter.
        Component target = bean;
        if (target != null) {
            try {
                setter.invoke(target, new Object[] { editor.getValue() });
            } catch (Exception e) {
                // A failing setter is only logged, so the bean may keep its old value while the
                // editor holds the new one.
                e.printStackTrace();
            }
        }
    }
}
