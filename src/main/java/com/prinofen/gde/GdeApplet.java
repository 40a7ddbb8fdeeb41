package com.prinofen.gde;

import com.prinofen.WebDesigner.WebDesignerSimu;
import com.prinofen.misc.GlobalConfig;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;

/**
 * The editor's start, as an applet in a Web page of the device or as a
 * stand-alone program.
 */
public class GdeApplet extends Applet {

    /**
     * True in a Web page: the GDT files are on the device and go by FTP.
     * False stand-alone: they are under the integrator's file path.
     */
    public static boolean m_isApplet = true;

    /**
     * Shows the editor for the device this applet came from.
     */
    public void init() {
        GlobalConfig.setLanguage(getParameter("Language"));
        setLocale(GlobalConfig.getLocale());
        GdeStrings.init(getLocale());
        setLayout(new BorderLayout());
        add(new GdeTopPanel(getCodeBase().getHost(), getLocale()), BorderLayout.CENTER);
    }

    /**
     * Starts the stand-alone editor: GdeApplet &lt;host&gt;.
     */
    public static void main(final String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: GdeApplet <host>");
            return;
        }
        m_isApplet = false;
        final Locale locale = GlobalConfig.getLocale();
        GdeStrings.init(locale);
        // The stand-alone editor keeps its files in the integrator's folder
        new File(new WebDesignerSimu().getFilePath()).mkdirs();
        // Built on the event thread, where the BeanLoader reports
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Frame frame = new Frame(GdeStrings.getString("TITLE"));
                frame.add(new GdeTopPanel(args[0], locale));
                frame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                frame.setSize(800, 600);
                frame.setVisible(true);
            }
        });
    }
}
