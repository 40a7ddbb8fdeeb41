package com.prinofen.gde;

import com.prinofen.factorycast.AddressEditor;
import com.prinofen.namespace.VarLookupInterface;
import com.prinofen.navigator.VarSelect;
import com.prinofen.navigator.VarSelectEvent;
import com.prinofen.navigator.VarSelectOwner;

import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.BitSet;

/**
 * Graphic Data Editor.
 *
 * This class is the Component Java Bean for the Address property of the GDE.
 */

public class AddressViewPanel extends Panel implements FocusListener, VarSelectOwner{

// Position du dialogue de selection
	private static Point location = new Point(100, 100);
// ----------------------------------------------------------------
// Champs d'edition (nouveau mode d'affichage des propriete-editeurs)
	private TextField address = new TextField(10);
	private Button lookupButton = new Button("...");
// L'objet metier pour l'operation d'edition par le panel graphique courant.
	private AddressEditor editor;
// Le filtre de type d'object selectionnables
	private BitSet datatypes;
// Comment on va acceder aux variables
	private VarLookupInterface varLookup;
// La fenetre de navigation ou l'on choisit une variable
	private VarSelect varSelect;

// ---------------------------------------------------------------

	public AddressViewPanel(AddressEditor editor) {
		this(editor, null, null);
	}
	
	/**
	 * datatypes and varLookup may be null. A null varLookup leaves the lookup button disabled
	 * until setVarLookup is given a non-null value.
	 */
	public AddressViewPanel(AddressEditor editor, BitSet datatypes, VarLookupInterface varLookup) {
		super();
		this.editor = editor;
		this.datatypes = datatypes;
		setVarLookup(varLookup);
		// evenements sur le bouton
		lookupButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { lookupVar(); }
		});

		// follow changes to the text
		address.setText((String)editor.getValue());
		// Typed text is committed to the editor only when the field loses focus, not on every
		// keystroke.
		address.addFocusListener(this);

		// ------------------------------------------------
		// Definition du Layout du panel
		setLayout(new GridBagLayout());
		GridBagConstraints mc = new GridBagConstraints();
		mc.anchor = GridBagConstraints.WEST;
		mc.fill = GridBagConstraints.HORIZONTAL;
		mc.insets.right = 4;
		mc.gridwidth = 1;
		mc.gridheight = 1;

		// LINE
		mc.gridx = 0; mc.weightx = 1.;
		add(address, mc);
		mc.gridx = 1; mc.weightx = 0.;
		add(lookupButton, mc);
	}

// ---------------------------------------------------------------
	public void repaint() {
		// Refreshes the text from the editor instead of painting. The editor value must be a
		// String or null, otherwise ClassCastException.
		address.setText((String)editor.getValue());
	}

// ---------------------------------------------------------------
	public void setVarLookup(VarLookupInterface varLookup) {
		this.varLookup = varLookup;
		lookupButton.setEnabled(varLookup != null);
	}

	public void closeVarLookupDlg() {
		if (varSelect != null)
			varSelect.dispose();
	}

// ---------------------------------------------------------------
	public void focusLost(FocusEvent e) {
		editor.setValue(address.getText());
		editor.firePropertyChange();
	}
	public void focusGained(FocusEvent e) {
	}

// ---------------------------------------------------------------
	public void varSelectionPerformed(VarSelectEvent e) {
		// Only the first selected name is used. An empty selection array throws
		// ArrayIndexOutOfBoundsException.
		address.setText(e.getSelection()[0]);
		editor.setValue(address.getText());
		editor.firePropertyChange();
	}

	public void varSelectClosed() {
		// Static, so the last dialog position is shared by every panel and reused at the next
		// open.
		location = varSelect.getLocation();
		varSelect = null;
	}

// ---------------------------------------------------------------
	private void lookupVar() {
		// An open dialog is reused rather than recreated. varSelectClosed resets the field so the
		// next lookup builds a new one.
		if (varSelect == null) {
			varSelect = new VarSelect(getFrameParent(), this, true, false, getLocale());
			varSelect.setLocation(location);
			// A failing filter or initial selection is only printed, and the dialog is still
			// shown.
			try {
				varSelect.setDatatypeFilter(datatypes);
				varSelect.initSelection(varLookup);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		varSelect.showMe();
	}

	private Frame getFrameParent() {
		Container comp = getParent();
		// Requires a Frame ancestor. Without one the walk reaches null and throws
		// NullPointerException.
		while (!(comp instanceof Frame))
			comp = comp.getParent();
		return (Frame) comp;
	}
}
