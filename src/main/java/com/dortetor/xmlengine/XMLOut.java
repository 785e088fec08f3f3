package com.dortetor.xmlengine;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Writes the open document, as Elements.toXML builds it, to XMLOut.xml in the app's XML folder.
 */
public class XMLOut {

	public static void OutMe() throws IOException {
		// Nothing is written while no project is open.
		if (Vars.cur_XML.equals("")){
			return;
		}
		File datafile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_XML, "XMLOut.xml");
		try (BufferedWriter out = new BufferedWriter(new FileWriter(datafile))) {
			out.write(Vars.myExHan.myElements.toXML());
		}
	}
}
