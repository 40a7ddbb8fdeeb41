package com.prinofen.navigator;

/**
 * The owner of a VarSelect dialog, told of its selections.
 */
public interface VarSelectOwner {

    /**
     * Called when the user confirmed a selection with OK or Apply.
     */
    void varSelectionPerformed(VarSelectEvent e);

    /**
     * Called when the dialog has been closed.
     */
    void varSelectClosed();
}
