package com.prinofen.gde;

import com.prinofen.factorycast.AppletColorTable;
import com.prinofen.factorycast.CommBean;
import com.prinofen.factorycast.LiveLabelMgrApplet;
import com.prinofen.misc.GlobalConfig;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * An applet class used to instantiate a bean for runtime.  The class name of
 * this applet must be embedded in the HTML <APPLET> tag.
 *
 * 1) open the html file
 * 2) Modify
 *
 *         <APPLET code="com.prinofen.gde.LiveBeanApplet" codebase="y"
 *                       width=100 height=100>
 *           <PARAM NAME=LIBRARY VALUE="ProgressBars.gdt">
 *           <PARAM NAME=BEAN VALUE="LevelPre">
 *         </APPLET>
 *
 * by adding the PROPERTIES parameter as follows.
 *
 *         <APPLET code="com.prinofen.gde.LiveBeanApplet" codebase="y"
 *                       width=100 height=100>
 *           <PARAM NAME=LIBRARY VALUE="ProgressBars.gdt">
 *           <PARAM NAME=BEAN VALUE="LevelPre">
 *           <PARAM NAME=PROPERTIES VALUE="prog_min=10|prog_max=N60">
 *         </APPLET>
 *
 * Note that the properties are delimited by '|'.
 */
public class LiveBeanApplet extends Applet {

    /**
     * An array with no elements, used for calling bean property methods via
     * reflection.
     */
    private static final Object[] ZERO_ARGS = {};

    /**
     * The manager for all LiveBeanApplet objects.
     */
    private LiveBeanMgrApplet mgr;

    /**
     * The name of the GDE library.
     */
    private String libName;

    /**
     * The name of the GDE bean template.
     */
    private String beanName;

    /**
     * The background color for this applet.
     */
    private Color background;

    /**
     * The current CommBean for this applet.  Used to detect changes in the
     * whether or not there is a CommBean and, if there is one, whether or not
     * it is the same CommBean we had last time.
     */
    private CommBean comm;

    /**
     * The Wrapper instance for our bean.  Null until start() is called for the
     * first time.
     */
    private Wrapper wrapper;

    /**
     * Initializes this applet.  Performs initializations that need to be
     * performed just once (as opposed to when a page is reloaded).
     */
    public void init() {
        // Set the locale
        GlobalConfig.setLanguage(getParameter("Language"));
        setLocale(GlobalConfig.getLocale());

        // At least initialize these
        setLayout(null);
        GdeStrings.init(getLocale());

        // Get the library name
        String param = getParameter("LIBRARY");
        libName = param != null ? param : "<?>";

        // Get the bean name
        param = getParameter("BEAN");
        beanName = param != null ? param : "<?>";

        // Set the background color
        param = getParameter("BACKGRND");
        if (param != null) {
            Color c = AppletColorTable.lookupColor(param);
            if (c != null) {
                setBackground(c);
            }
        }

        // Remember the background color
        background = getBackground();
    }

    /**
     * Loads the bean (or creates another instance if it's already loaded) and
     * connects it to the variable specified in the HTML tag.  Once the
     * reference is resolved, the applet is made visible.  This method may be
     * called more than once when the page is reloaded.  The first time this
     * method is called, it is guaranteed to be called on the event thread.
     * When page is reloaded, we may not be on the event thread, but that's ok.
     */
    public void start() {

        // See if there is a CommBean for this applet
        mgr = findCommMgr();
        if (mgr == null) {
            // Error message already displayed; just add a magenta background
            if (wrapper != null) {
                wrapper.setErrorStatus(true);
            }
            setBackground(Color.magenta);
            repaint();
            return;
        }

        // See if the bean reference has changed
        CommBean commBean = mgr.getCommBean();
        if (comm == commBean && wrapper != null) {
            // CommBean has not changed; use error flag from instantiation...
            wrapper.setErrorStatus(wrapper.getGraphicalObject().isErrorStatus());
            // ...but make sure color is correct
            setBackground(background);
            repaint();
            return;
        } else {
            comm = commBean;
        }

        // Instantiate the bean, if necessary
        if (wrapper != null) {

            wrapper.disconnect();
            wrapper.connect(comm);            
            
            // Disconnect, reconnect to wrapper

        } else {

            // Instantiate the bean
            wrapper = mgr.getInstance(libName, beanName);
            if (wrapper != null) {

                // Set the bean properties
                setBeanProperties();  
                 
                // Position the bean in the center of the content pane
        		int xpos = Math.max(0, (getSize().width - wrapper.getSize().width) /2);
        		int ypos = Math.max(0, (getSize().height - wrapper.getSize().height)/2);
        		wrapper.setLocation(xpos, ypos);
        		
        		// Allow user to click the component
        		wrapper.setUserInputEnabled(true);
        		
                // Make the bean visible
        		add(wrapper);
        			
                // Connect to the bean variable
                wrapper.connect(comm);

                // Enable/disable the bean if password is required
                wrapper.setUserInputEnabled(mgr.isPasswordOK());

            } else {

                // Report that the bean could not be instantiated
                String msg = GdeStrings.getFormattedString("INSTANCE_ERROR",
                        new Object[] { libName, beanName });
                ErrorHandler.report(msg);

            }
        }

        // Listen for password events and repaint the key
        mgr.addPasswordListener(this);
        mgr.clientModified();

        // Paint the background color
        setBackground(background);
        repaint();
    }

    /**
     * Cleans up after we have gone away.
     */
    public void destroy() {
        if (mgr!=null) {
            mgr.removePasswordListener(this);
        }
        super.destroy();
    }

    /**
     * Callback method invoked by the applet manager when the read/write
     * password has been typed (or removed).
     */
    void passwordEntered(boolean enabled) {
        if (wrapper != null) {
            wrapper.setUserInputEnabled(enabled);
        }
    }

    /**
     * Reads in the PROPERTIES parameter and sets the corresponding bean
     * property on the bean.
     */
    private void setBeanProperties() {

        // Abort if the PROPERTIES parameter is missing
        String propList = getParameter("PROPERTIES");
        if (propList==null) {
            return;
        }

        // Get the BeanInfo for this component
        Component bean = wrapper.getBean();
        BeanInfo beanInfo = BeanLoader.getBeanInfo(bean.getClass());
        if (beanInfo==null) {
            return;
        }

        // Get the PropertyDescriptor[] for these properties
        PropertyDescriptor[] pd = beanInfo.getPropertyDescriptors();
        if (pd==null || pd.length==0) {
            System.err.println("No properties for "+bean.getName());
            return;
        }

        // For each property...
        StringTokenizer st = new StringTokenizer(propList, "|");
        while (st.hasMoreTokens()) {

            String name;
            String value;
            PropertyDescriptor desc;

            // Get the property and its value
            String token = st.nextToken();
            String msg;
            try {
                int ndx = token.indexOf("=");
                name = token.substring(0, ndx).trim();
                value = token.substring(ndx+1).trim();
            } catch (Exception e) {
                // Display and error message and continue
                msg = GdeStrings.getFormattedString("INVALID_TOKEN_ERROR",
                       new Object[] { token });
                ErrorHandler.report(libName, beanName, msg);
                continue;
            }

            // Get the property descriptor for this property, if it exists
            desc = null;
            for (int i=0; i<pd.length; i++) {
                if (name.equals(pd[i].getName())) {
                    desc = pd[i];
                    break;
                }
            }
            if (desc==null) {
                // Display and error message and continue
                msg = GdeStrings.getFormattedString("NO_SUCH_PROPERTY_ERROR",
                       new Object[] { name });
                ErrorHandler.report(libName, beanName, msg);
                continue;
            }

            // Get the getter and setter for this property; if either is missing,
            // the property is not readable and/or writable, so display and
            // error message and continue
            Method getter = desc.getReadMethod();
            Method setter = desc.getWriteMethod();
            if (getter==null || setter==null) {
                msg = GdeStrings.getFormattedString("INVALID_PROPERTY_ERROR",
                        new Object[] { name });
                ErrorHandler.report(libName, beanName, msg);
                continue;
            }

            try {

                // Get the property editor
                PropertyEditor editor = null;
                Class c = desc.getPropertyEditorClass();
                if (c!=null) {
                    try {
                        editor = (PropertyEditor)c.newInstance();
                    } catch (Exception e) {}
                }
                if (editor == null) {
                    editor = GdePropertyEditorManager.findEditor( desc.getPropertyType() );
                }

                // If there is no property editor, display an error message
                // and continue...
                if (editor==null) {
                    msg = GdeStrings.getFormattedString("NO_EDITOR_ERROR",
                            new Object[] { name });
                    ErrorHandler.report(libName, beanName, msg);
                    continue;
                }

                // Get the current contents of the property...
                Object currValue = getter.invoke(bean, ZERO_ARGS);
                editor.setValue(currValue);

                // Skip properties without string values
                if (editor.getAsText()==null) {
                    msg = GdeStrings.getFormattedString("NO_TEXTEDIT_ERROR",
                            new Object[] { name });
                    ErrorHandler.report(libName, beanName, msg);
                    continue;
                }

                // Change the value to the specified string
                editor.setAsText(value);
                setter.invoke(bean, editor.getValue());

            } catch (IllegalArgumentException e) {
                msg = GdeStrings.getFormattedString("ILLEGAL_VALUE_ERROR",
                        new Object[] { value, name });
                ErrorHandler.report(libName, beanName, msg);
            } catch (IllegalAccessException e) {
                System.err.println("Skipping property " + name +
                        ".  IllegalAccessException: " + e);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                Throwable wrappedException = e.getTargetException();
                System.err.println("Skipping property " + name +
                        ".  Exception on target: " + wrappedException);
                wrappedException.printStackTrace();
            } catch (Exception e) {
                System.err.println("Skipping property " + name +
                        ".  Exception: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds support object for this mode of operation.  Detects modes of
     * operation by looking at the GLOBAL_COMM_MGR parameter.  If this boolean
     * parameter is absent or set to FALSE, then we look for a
     * LiveBeanMgrApplet to manage all applet references for this Web page.  If
     * the parameter is present and set to TRUE, then we look for a global
     * LiveBeanMgr (communications object) for the entire Web site.
     */
    private LiveBeanMgrApplet findCommMgr() {
        // Get the parameter
        boolean fGlobalCommMgr = false;
        String param = getParameter("GLOBAL_COMM_MGR");
        if (param != null) {
            fGlobalCommMgr = param.equalsIgnoreCase("TRUE");
        }
        // Look for mgr in the Web page or the Web site; if there is none,
        // this method will display an error message
        LiveLabelMgrApplet mgr = LiveLabelMgrApplet.findCommMgr(
                (fGlobalCommMgr? null : getAppletContext()));
        if (mgr instanceof LiveBeanMgrApplet) {
            return (LiveBeanMgrApplet)mgr;
        } else {
            String msg = GdeStrings.getString("NO_MGR_ERROR");
            ErrorHandler.report(libName, beanName, msg);
            return null;
        }
    }
}
