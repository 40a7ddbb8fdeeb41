/*
 * Stands in for a Web Designer integrator by returning fixed answers: a five-name file list, a
 * preselected name, a directory path and a target type. Its main method prints the file list, the
 * selection and the result of one name check to standard output.
 */
package com.prinofen.WebDesigner;

/**
 * Simulator class for Web Designer - Integrator.
 *
 */
public class WebDesignerSimu implements ICustomPageIntegrator{


	public String[] GetAllFiles() {		
		return new String[]{ "gdt1", "gdt2", "gdt3", "select", "InUse" };
	}

	public String getSelectedFile() {
		return "select";
	}

	public void refreshTreeView() {
	}

	public String getFilePath() {
		return "c:/gdt/";
	}

	public boolean isResourceNameInUse(String name) {
		System.out.println(this.getClass() + ":isResourceNameInUse");
		// Matches the whole name, extension included, ignoring case: "InUse.GDT" gives true, but
		// the listed "InUse" on its own gives false.
		return name.toLowerCase().equals("inuse.gdt");
	}

	public String getTargetType() {
		System.out.println(this.getClass() + ":getTargetType");
		return "TARGETSIMU:MODBUS";
	}
	
	public static void main(String[] args) {
		ICustomPageIntegrator wd = new WebDesignerSimu();
		
		// print all files names
		String files[] = wd.GetAllFiles();
		System.out.println("Nb Files : " + files.length);
		for (int i = 0; i < files.length; i++) {
			System.out.println("Files #" + i + " : " + files[i]);		
		}
		
		// print selected file
		String selectedFile = wd.getSelectedFile();
		System.out.println("Selected file : " + selectedFile);
		
		// check filename
		String filename = "index.gdt";
		// "index.gdt" lowercases to itself, which is not "inuse.gdt", so this prints "not in use".
		boolean isUsed = wd.isResourceNameInUse(filename);
		System.out.println("File " + filename + " is " + (isUsed?"in use" : "not in use"));
	}	
}
