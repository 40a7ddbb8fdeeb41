package com.prinofen.factorycast;

import com.prinofen.misc.GlobalConfig;

import java.applet.Applet;
import java.applet.AppletContext;
import java.util.Enumeration;

/**
 * The communication manager of a Web page: holds the CommBean shared by the
 * page's applets.  The last manager initialized is also the manager of the
 * whole Web site.
 */
public class LiveLabelMgrApplet extends Applet {

    /**
     * The manager of the Web site.
     */
    private static LiveLabelMgrApplet siteMgr;

    /**
     * The link to the device, created on first use.
     */
    private CommBean commBean;

    /**
     * Sets the locale and remembers this applet as the site-wide manager.
     */
    public void init() {
        GlobalConfig.setLanguage(getParameter("Language"));
        setLocale(GlobalConfig.getLocale());
        siteMgr = this;
    }

    /**
     * Starts the communication.
     */
    public void start() {
        restart();
    }

    /**
     * Starts the CommBean, if it is not running.
     */
    protected void restart() {
        getCommBean().start();
    }

    /**
     * Stops the communication.
     */
    public void stop() {
        if (commBean != null) {
            commBean.stop();
        }
    }

    /**
     * Forgets this applet as the site-wide manager.
     */
    public void destroy() {
        if (siteMgr == this) {
            siteMgr = null;
        }
    }

    /**
     * Returns the CommBean for the device this applet came from.
     */
    public synchronized CommBean getCommBean() {
        if (commBean == null) {
            commBean = new CommBean(getCodeBase().getHost(), getLocale());
        }
        return commBean;
    }

    /**
     * Called when a client applet connected to the CommBean.
     */
    public void clientModified() {
        restart();
    }

    /**
     * Returns the first manager among the applets of the specified context or,
     * when the context is null, the site-wide manager.  Prints an error and
     * returns null when there is none.
     */
    public static LiveLabelMgrApplet findCommMgr(AppletContext ctx) {
        if (ctx == null) {
            if (siteMgr != null) {
                return siteMgr;
            }
        } else {
            Enumeration applets = ctx.getApplets();
            while (applets.hasMoreElements()) {
                Object applet = applets.nextElement();
                if (applet instanceof LiveLabelMgrApplet) {
                    return (LiveLabelMgrApplet)applet;
                }
            }
        }
        System.err.println("No communication manager applet found");
        return null;
    }
}
