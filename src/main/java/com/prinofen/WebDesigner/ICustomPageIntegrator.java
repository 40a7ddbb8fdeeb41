package com.prinofen.WebDesigner;

/**
 * This interface is provided to enable custom pages system integration
 * 
 */
public interface ICustomPageIntegrator{
	
	/**
	 * This method is called by the Web Designer to know which custom pages exists in the application.
	 * @return an array of strings containing custom pages names.
	 */
	String[] GetAllFiles();

	/**
	 * This method is called by the Web Designer to get the selected custom page (preselected in WEB Designer).
	 * @return the filename of the selected custom page.
	 */	
	String getSelectedFile();
	
	/**
	 * This method is called by the Web Designer to get the target directory (where custom pages are stored).
	 * @return the path to the target directory
	 */
	String getFilePath();
	
	/**
	 * This method is called by the Web Designer to refresh the treeview panel. The content of the treeview is given by the method GetAllFiles().
	 */
	void refreshTreeView();
	
	/**
	 * This method is called by the Web Designer to check if a custom page filename is already in use.
	 * @param name custom page filename to check.
	 * @return 'true', when filename already in use, 'false' otherwise. 
	 */
	boolean isResourceNameInUse(String name);
		
	/**
	 * This method is called by the Web Designer to retrieve the current targetType.
	 * @return the target type.
	 */
	String getTargetType();
}
