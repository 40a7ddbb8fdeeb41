package com.prinofen.namespace;

import com.prinofen.dt.DT;
import com.prinofen.misc.GlobalConfig;
import com.prinofen.misc.TextFiles;
import com.prinofen.vars.SymbolItem;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/**
 * The variables of a device, read from its namespace file.  Each line of the
 * file holds one variable: name;type;address;comment.
 */
public class Namespace implements VarLookupInterface {

    /**
     * The namespace file, relative to the FTP root.
     */
    private static final String NAMESPACE_FILE = "/rdt/namespace.txt";

    /**
     * The variable type of a structure.
     */
    private static final short VT_STRUCT = 2;

    /**
     * Reads the device's files.
     */
    private TextFiles textFiles;

    /**
     * Creates the namespace of the specified device.
     */
    public Namespace(String host, Locale locale) {
        textFiles = new TextFiles(host, locale);
    }

    /**
     * Reads the namespace file and returns its variables as SymbolItems.
     */
    public Enumeration getSymbols() throws IOException {
        String[] lines = textFiles.get(GlobalConfig.getFtpRoot() + NAMESPACE_FILE);
        Vector symbols = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String[] fields = lines[i].split(";", 4);
            if (fields.length < 3) {
                // A blank or malformed line
                continue;
            }
            String type = fields[1].trim();
            int dataType = 0;
            for (int t = 0; t < DT.typeNames.length; t++) {
                if (DT.typeNames[t].equals(type)) {
                    dataType = t;
                }
            }
            short variableType = type.equals("STRUCT") ? VT_STRUCT : 0;
            String comment = fields.length > 3 ? fields[3].trim() : "";
            symbols.addElement(new SymbolItem(fields[0].trim(), dataType, variableType,
                    fields[2].trim(), comment));
        }
        return symbols.elements();
    }
}
