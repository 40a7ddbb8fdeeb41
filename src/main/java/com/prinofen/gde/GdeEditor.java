package com.prinofen.gde;

import com.prinofen.namespace.VarLookupInterface;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.io.IOException;

/**
 * Shows the BeanBox being edited.  A click on a bean opens its property
 * sheet.
 */
public class GdeEditor extends Panel {

    /**
     * The space between two beans, in pixels.
     */
    private static final int GAP = 8;

    /**
     * The source of the variables for the property sheets.
     */
    private VarLookupInterface varLookup;

    /**
     * The BeanBox being edited.
     */
    private BeanBox beanBox;

    /**
     * The open property sheet, or null.
     */
    private PropertySheet sheet;

    /**
     * Opens the property sheet of the bean clicked.
     */
    private MouseListener clickListener = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            Component c = e.getComponent();
            Wrapper w = (c instanceof Wrapper) ? (Wrapper)c : (Wrapper)c.getParent();
            if (sheet == null) {
                sheet = new PropertySheet(GdeEditor.this, w.getBean(), varLookup);
            } else {
                sheet.toFront();
            }
        }
    };

    /**
     * Creates an editor with an empty BeanBox.
     */
    public GdeEditor(VarLookupInterface varLookup) {
        super(new BorderLayout());
        this.varLookup = varLookup;
        setBeanBox(new BeanBox());
    }

    /**
     * Returns the BeanBox being edited.
     */
    public BeanBox getBeanBox() {
        return beanBox;
    }

    /**
     * Shows the specified BeanBox for editing.
     */
    public void setBeanBox(BeanBox box) {
        if (beanBox != null) {
            remove(beanBox);
        }
        beanBox = box;
        add(box, BorderLayout.CENTER);
        Component[] c = box.getComponents();
        for (int i = 0; i < c.length; i++) {
            edit((Wrapper)c[i]);
        }
        validate();
    }

    /**
     * Creates a bean of the specified class, wraps it and places it below the
     * other beans.
     */
    public void addBean(String className) throws IOException, ClassNotFoundException {
        Component bean = (Component)Beans.instantiate(getClass().getClassLoader(), className);
        Wrapper w = new Wrapper(bean);
        int y = GAP;
        Component[] c = beanBox.getComponents();
        for (int i = 0; i < c.length; i++) {
            Rectangle r = c[i].getBounds();
            y = Math.max(y, r.y + r.height + GAP);
        }
        beanBox.add(w);
        w.setBounds(GAP, y, w.getPreferredSize().width, w.getPreferredSize().height);
        edit(w);
        beanBox.validate();
    }

    /**
     * Forgets the property sheet that was closed.
     */
    void dialogClosed() {
        sheet = null;
    }

    /**
     * Sets the cursor of a container and of everything in it.
     */
    public static void setCursor(Container c, Cursor cursor) {
        c.setCursor(cursor);
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof Container) {
                setCursor((Container)children[i], cursor);
            } else {
                children[i].setCursor(cursor);
            }
        }
    }

    /**
     * Listens to the clicks on a wrapper and its bean, and gives them the
     * move cursor.
     */
    private void edit(Wrapper w) {
        w.addMouseListener(clickListener);
        w.getBean().addMouseListener(clickListener);
        setCursor(w, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
    }
}
