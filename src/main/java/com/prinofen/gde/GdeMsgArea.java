package com.prinofen.gde;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.TextArea;
import java.awt.event.KeyEvent;

/**
 * Used to display messages in the message panel.
 */
 public class GdeMsgArea extends TextArea {

    // Creates an instance with no text, not editable, no focus
    GdeMsgArea() {
        super("",2,1,SCROLLBARS_VERTICAL_ONLY);
        setBackground(GdeTopPanel.panelBkgnd);
        setForeground(Color.black);
        setEditable(false);
        enableEvents(AWTEvent.KEY_EVENT_MASK);
    }

    // Appends a new error message to the message area
    void printErr(String msg) {
        append(msg+"\n");
    }

    // Appends a new message to the message area
    void printMsg(String msg) {
        append(msg+"\n");
    }

    // To support de-selecting the component
    protected void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
        if ((e.getID()==KeyEvent.KEY_PRESSED)&&(e.getKeyCode()==KeyEvent.VK_TAB)) {
            transferFocus();
        }
    }
}
