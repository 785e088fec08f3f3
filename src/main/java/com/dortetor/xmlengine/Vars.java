/*
 * Holds the app's shared static state and file helpers. It keeps the parse settings and results
 * that XML_Handler_Main reads and fills, the project tag names, the storage folder layout and the
 * selected files. The start screen calls externalMediaAvailable, then checkSystemFolders.
 * readProjectFile parses the project named by tmp_Proj, through XML_Handler_Project, into
 * tmp_Temp, tmp_XML and TempData. saveXMLFile writes the elements collected by myExHan to cur_XML.
 */
package com.dortetor.xmlengine;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Vars
{
	/**
	 * Local name XML_Handler_Main treats as one record: its start creates a new Element and its
	 * end, compared ignoring case, adds it to the list.
	 */
	public static String elementHandle="";
	/**
	 * Local name of the document root; the handler builds XMLRootTemplate from it, and saveXMLFile
	 * writes it as the closing tag.
	 */
	public static String rootHandle="";
	/**
	 * The handler looks up the string form of its open-element list, such as "[data, item, name]",
	 * or "[data, item]#id" for an attribute; the index found is the Element data slot, and
	 * unlisted paths are dropped.
	 */
	public static ArrayList<String> al_ElementTags = new ArrayList<String>();
	public static ArrayList<String> al_ElementInputType = new ArrayList<String>();
	public static ArrayList<String> al_RootTags = new ArrayList<String>();
	public static StringBuffer XMLElementOut = new StringBuffer();
	public static String XMLTemplate = "";
	/**
	 * Opening root tag rebuilt from the parsed root, for example <data ver="2"> followed by CRLF;
	 * saveXMLFile writes it first.
	 */
	public static String XMLRootTemplate = "";
	public static Boolean elClosed = true;
	
	public static StringBuffer XMLTest= new StringBuffer();
	public static Integer RType=0;
	
	public static Boolean AllowSelfClose=true;
	public static Integer ElementIndex=0;
	public static Integer MaxElements=50;
	public static Integer next_ToTop=0;
	public static Integer prev_ToTop=0;
	
	public static Elements myElements = new Elements();
	/**
	 * saveXMLFile writes this handler's own element list, not myElements above.
	 */
	public static XML_Handler_Main myExHan = new XML_Handler_Main();
	
	public static Boolean tabFormat= true;
	public static String editIndex="0";
	public static Integer descriptionIndex=0;
	
	// Program Specific Elements
	public static String tag_Template="Template";
	public static String tag_XMLData="XML";
	public static String tag_ProRoot="XML_Engine_Project";
	public static String tag_A_VerNumber="EngineVer";
	public static String tag_A_Engine="EngineName";
	/**
	 * These static fields initialize in order, so the tag constants must stay declared above this
	 * template; a later one would still be null here.
	 */
	public static String file_Project="<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
		+ "<"+tag_ProRoot+" "+tag_A_Engine+"=\"XML Engine\" "+tag_A_VerNumber+"=\"1.0\">\r\n"
		+ "\t<"+tag_Template+">#TEMPLATE_FILE#</"+tag_Template+">\r\n"
		+ "\t<"+tag_XMLData+">#XML_FILE#</"+tag_XMLData+">\r\n"
		+ "</"+tag_ProRoot+">";
	
	// BrowseEntry return objects
	public static String fileBrowser_TemplateFile="";
	public static String fileBrowser_XMLFile="";
	public static String fileBrowser_File="";
	
	// Application specific
	public static String applicationVersion="1.0";
	public static enum files_MoveType{
		Copy, Move, Nothing
	}
	public static files_MoveType files_MoveToProjectFolder=files_MoveType.Copy;
	

	
	// External Directory Structure
	public static String directory_ExternalRoot=(Environment.getExternalStorageDirectory().toString());
	public static String directory_AppData="/XML Engine";
	public static String directory_XML="/XML";
	public static String directory_Projects="/Projects";
	public static String directory_Templates="/Templates";

	public static String [] i_Chars={"\\","/","*","<",":","?",">","|"};
	public static String phoneModel=Build.MODEL;
	
	// File Storage for current processes
	public static String tmp_XML="";
	/**
	 * tmp_Proj is a file name inside the Projects folder; tmp_Temp and tmp_XML receive the text of
	 * that project's Template and XML elements.
	 */
	public static String tmp_Proj="";
	public static String tmp_Temp="";

	// Currently open/active files
	public static String cur_XML="";
	public static String cur_Proj="";
	public static String cur_Temp="";

	public static String TempData="";
	
	// Class contained methods
	public static Boolean externalMediaAvailable(){
		File Root = new File(directory_ExternalRoot);
		// Both read and write access are required, so a read-only mount counts as unavailable.
		return Root.canRead() && Root.canWrite();
	}

	public static void checkSystemFolders()
	{
		if (externalMediaAvailable()){
			// The app folder is made first because mkdir creates only the last path part, and the
			// three subfolders below need it as their parent.
			File myDirs = new File(directory_ExternalRoot+directory_AppData);
			if(!myDirs.exists()){
				myDirs.mkdir();
	        }
			
			 myDirs = new File(directory_ExternalRoot+directory_AppData+directory_Projects);
			if(!myDirs.exists()){
				myDirs.mkdir();
	        }
			 myDirs = new File(directory_ExternalRoot+directory_AppData+directory_Templates);
			if(!myDirs.exists()){
				myDirs.mkdir();
	        }
			 myDirs = new File(directory_ExternalRoot+directory_AppData+directory_XML);
			if(!myDirs.exists()){
				myDirs.mkdir();
	        }
		}

	}
	
	
	// Read Project File
	public static void readProjectFile(Context context){
		
		// Cleared because the project handler only appends to it.
		TempData="";
		XML_Handler_Project myExHanProj = new XML_Handler_Project();
		try
    	{
    		FileReader isr  = new FileReader(new File(Environment.getExternalStorageDirectory().getPath() + directory_AppData + directory_Projects +"/"+Vars.tmp_Proj));
    		
			// Set before parsing; the handler uses it for its Toasts and string resources.
			XML_Handler_Project.context = context;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// Namespace awareness makes the parser supply the localName values the handler
			// compares.
			spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser();
    		XMLReader xr = sp.getXMLReader();
    		xr.setContentHandler(myExHanProj);
    		xr.parse(new InputSource(isr));
    	}
	    catch(Exception e)
	    {
	    	// A missing file or malformed XML ends the read here and shows the exception message.
	    	Toast.makeText(context, e.getMessage(),Toast.LENGTH_LONG).show();
	    }
	}
	
	public static void saveXMLFile(Context context){
		
		File datafile = new File(Vars.cur_XML);
		// The writer is closed whether or not the save succeeds.
		try (BufferedWriter out = new BufferedWriter(new FileWriter(datafile)))
        {
            // Get root Data first
            out.write(Vars.XMLRootTemplate);
            // Get the List of elements
            for (int i=0;i<Vars.myExHan.myElements.getSize();i++){
            	Element myElement=Vars.myExHan.myElements.getElement(i);
            	out.write(myElement.toXML()+"\r\n");
            }
            out.write("</"+Vars.rootHandle+">");
        }
        catch(Exception e)
        {
               // The user is told that the file was not written.
               Toast.makeText(context, "Save Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

	}
}
