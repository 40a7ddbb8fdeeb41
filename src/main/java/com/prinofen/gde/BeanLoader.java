package com.prinofen.gde;

import java.beans.BeanDescriptor;
import java.beans.BeanInfo;
import java.beans.FeatureDescriptor;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Bean Loader
 */
public class BeanLoader extends Thread {

    // top-level ui object
    private GdeTopPanel topPanel;
    // parameters
    private Vector palettes;
    private String paletteParam;

	// recuperation des elements
	private InputStream is;
	private DataInputStream dis;
	private String ligne;
	private String toolbarText="";
	private int maxObjectsPerPalette=0;
	private int equalsIndex=0;
	
	// cache for beaninfos
	private static Hashtable beaninfo = new Hashtable();


	BeanLoader(GdeTopPanel topPanel, Vector palettes, String paletteParam) {
		this.topPanel = topPanel;
		this.palettes = palettes;
		this.paletteParam = paletteParam;
	}

	public void run() {
		// The finally block guarantees beanInitDone is signalled even if parsing or introspection
		// throws.
		try {
			buildPalette();
			loadBeans();
		}
		finally {
			// in case of exceptions or thread-death
			topPanel.beanInitDone();
		}
	}


	private void buildPalette() {
		//--------------------------
		////////PALETTE PARAMETER ////
		//--------------------------
		try{
			// The constructor's paletteParam is always replaced by this file. If the resource is
			// missing, readLine fails, the error is printed, and no palette is built.
			is=this.getClass().getResourceAsStream("/Toolbar.txt");
			dis=new DataInputStream(is);
			ligne=dis.readLine();
			while(ligne!=null)
			{	
				// Lines are joined with no separator, so "a;" followed by "b" gives "a;b", but "a"
				// followed by "b" gives "ab".
				toolbarText=toolbarText+ligne;
				ligne=dis.readLine();
			}
		}
		catch (Exception e) {		
			System.out.println("Error reading File");
		}
		finally {
			try {
				if (is != null) is.close();
			} catch (Exception e) {
			}
		}
		paletteParam=toolbarText;
		// For each new palette
		StringTokenizer st1 = new StringTokenizer(paletteParam,"[");
		while(st1.hasMoreTokens()) {
			String onePalette = st1.nextToken();
			int nbOfFreeObject=0;
			try {
				int indicePalette = onePalette.indexOf("]");
				String paletteNamePart = onePalette.substring(0, indicePalette).trim();
				String objectsPart = onePalette.substring(indicePalette+1).trim();
				// "[widgetLoadermax]=N" sets the limit only for palettes after it. The limit
				// starts at 0, so earlier palettes stay empty. Example:
				// "[widgetLoadermax]=2[Basic]a;b;c" gives Basic a and b.
				if (!paletteNamePart.equals("widgetLoadermax")){
				PaletteDescriptor pd = new PaletteDescriptor(paletteNamePart);
				StringTokenizer st2 = new StringTokenizer(objectsPart, ";");
				// Blank entries count toward the limit but are not added.
				while(st2.hasMoreTokens() && nbOfFreeObject < maxObjectsPerPalette) {
					nbOfFreeObject=nbOfFreeObject+1;
					String bean = st2.nextToken().trim();
					if (bean.length() > 0)
						pd.objects.addElement(new ObjectDescriptor(bean));
				}
				palettes.addElement(pd);
				}else{
                 // maximum number of objects per palette
                 equalsIndex=onePalette.indexOf("=");
				 // A non-numeric value throws NumberFormatException, which is reported, and the
				 // previous limit is kept.
				 maxObjectsPerPalette=Integer.parseInt(onePalette.substring(equalsIndex+1).trim());
				}
			}
			catch(Exception e) {
				System.err.println("Syntax error parsing 'PALETTE' parameter: " + onePalette);
			}
		}
	}


	/*
	  Introspect to get information about the bean before it actually
	  gets instantiated.
	*/
	private void loadBeans() {
		ClassLoader cl = getClass().getClassLoader();
		for (int i = 0 ; i < palettes.size() ; i++) {
		    	PaletteDescriptor pd = (PaletteDescriptor)palettes.elementAt(i);
			for (int j = 0 ; j < pd.objects.size() ; j++) {
		    	    ObjectDescriptor ob = (ObjectDescriptor)pd.objects.elementAt(j);

			    // Beans with no BeanInfo are removed. The j-- keeps the loop on the element that
			    // shifted into slot j.
			    BeanInfo bi = getBeanInfo(cl, ob.name);  // instrospect bean
			    if (bi != null) {
				ob.icon = bi.getIcon(BeanInfo.ICON_COLOR_32x32);

				// Bean descriptor
				FeatureDescriptor bd = bi.getBeanDescriptor();
				if (bd != null) {
					ob.label = bd.getDisplayName();
					ob.desc = bd.getShortDescription();
				}
				// Falls back to the simple class name, e.g. "pkg.Gauge" becomes "Gauge".
				if (ob.label == null)
					ob.label = ob.name.substring(ob.name.lastIndexOf('.')+1);
			    }
			    else
				// si la classe de Widget n'existe pas, on la retire de la liste
				pd.objects.removeElementAt(j--);
			}
		}
	}


  /**
   * Utility method to retrieve a bean's customizer
   *
   * @param cls class object of the bean
   * @return class object of the bean customizer
  */
	static Class getCustomizerClass(Class cls) {
		BeanInfo data = getBeanInfo(cls);
		if (data != null) {
			BeanDescriptor desc = data.getBeanDescriptor();
			if (desc != null) {
				return desc.getCustomizerClass();
			}
		}
		return null;
	}

	/**
	 * Utility method to introspect a bean
	 *
	 * @param cls class of the bean to instrospect
	 * @return BeanInfo object of the bean
	 */
	public static BeanInfo getBeanInfo(Class cls) {
		return getBeanInfo(cls.getClassLoader(), cls.getName());
   	}


	/**
	 * Synchronized because the static cache is shared by the loader thread and other callers.
	 * Failures are not cached, so they are retried each call and return null.
	 */
	public static synchronized BeanInfo getBeanInfo(ClassLoader cl, String clsName) {
		BeanInfo data;

		String beanInfoClsName = clsName + "BeanInfo";
		// get data from cache
		data = (BeanInfo)beaninfo.get(beanInfoClsName);

		if (data == null) {
			// loading beaninfo

			try {
				// if there is a "XXXBeanInfo" class use it
				// first, try to find a specific class for the bean
				Class cls = (cl != null) ? cl.loadClass(beanInfoClsName) : Class.forName(beanInfoClsName);
				// Needs a public no-argument constructor. A class that is not a BeanInfo throws
				// ClassCastException, caught below, so introspection is not tried.
				data = (BeanInfo)cls.newInstance();
				// store in cache
				beaninfo.put(beanInfoClsName, data);
			}
			catch (ClassNotFoundException e) {
				try {
					// use introspection
					Class cls = (cl != null) ? cl.loadClass(clsName) : Class.forName(clsName);
					data = Introspector.getBeanInfo(cls);
					beaninfo.put(beanInfoClsName, data);
				}
				catch (ClassNotFoundException ee) {
                	System.err.println("Unable to find class " + clsName);
				}
				catch (IntrospectionException ee) {
					System.err.println("Unable to introspect " + clsName + ": " + ee.getMessage());
				}
				catch (SecurityException ee) {
					System.err.println("Security Exception loading " + clsName);
				}
				catch (Exception ee) {
					System.err.println("Exception loading " + clsName);
					ee.printStackTrace();
				}
			}
			catch (Exception e) {
				System.err.println("Exception loading " + beanInfoClsName);
				e.printStackTrace();
			}
			catch (Error e) {	
				System.err.println("Error loading " + beanInfoClsName + ": " + e);
			}
		}

		return data;
	}
}
