/*
 * Start screen of the app. It checks external storage on creation and again in each button that
 * opens another screen. When storage is missing it shows an alert; otherwise it ensures the app
 * folders and starts the projects list or new-project activity. Exit returns RESULT_OK and closes.
 * readProjectFile parses the selected project like the Vars version and shows the collected
 * values.
 */
package com.dortetor.xmlengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class XMLEngine extends Activity {
    /** Called when the activity is first created. */
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_start);
        // Checked on creation so the folder tree exists before any button is used.
        if(!Vars.externalMediaAvailable())
        {
        	new AlertDialog.Builder(this)
            .setTitle("System IO Error")
            .setMessage("External Media Not Accessible.")
            .setIcon(R.drawable.ic_launcher_xml)
            .setNeutralButton("Ok", null)
            .show();
        }
        // Program Execution Folders to App root check
        else
        {
        	Vars.checkSystemFolders();
        }
    }
    
    public void btnHandler_DialogStart_MyProjects(View view) {
    	// Check to ensure external media is available and accessible, alert user if not...
    	if(!Vars.externalMediaAvailable())
    	{
    		new AlertDialog.Builder(this)
            .setTitle("System IO Error")
            .setMessage("External Media Not Accessible.")
            .setIcon(R.drawable.ic_launcher_xml)
            .setNeutralButton("Ok", null)
            .show();
    	}
    	// Program Execution Folders to App root check
        else
        {
        	Vars.checkSystemFolders();
        	// Open My Projects Dialog
	        Intent myIntent = new Intent(view.getContext(), Project_Man.class); 
	        // Both launches use request code 0, so a result handler could not tell them apart.
	        startActivityForResult(myIntent, 0);
        }
    }
    
    public void btnHandler_DialogStart_Exit(View view) {
    	Intent intent = new Intent();
        // An empty intent with RESULT_OK tells the caller the screen closed normally.
        setResult(RESULT_OK, intent);
        finish();
    }
    
    public void btnHandler_DialogStart_NewProject(View view) {
    	// Check External Media

    	if(!Vars.externalMediaAvailable())
    	{
    		new AlertDialog.Builder(this)
            .setTitle("System IO Error")
            .setMessage("External Media Not Accessible.")
            .setIcon(R.drawable.ic_launcher_xml)
            .setNeutralButton("Ok", null)
            .show();
    	}
    	// Program Execution Folders to App root check
        else
        {
        	Vars.checkSystemFolders();
        	Intent myIntent = new Intent(view.getContext(), Project_New.class); 
	        startActivityForResult(myIntent, 0);
        }
    }

    public void btnHandler_DialogStart_Settings(View view) throws IOException {
    	XMLOut.OutMe();
    }
    
	// Read Project File
	public void readProjectFile(){
		
		Vars.TempData="";
		XML_Handler_Project myExHanProj = new XML_Handler_Project();
		try
    	{
    		// Project file path under the Projects folder, named by Vars.tmp_Proj.
    		FileReader isr  = new FileReader(new File(Environment.getExternalStorageDirectory().getPath() + Vars.directory_AppData + Vars.directory_Projects +"/"+Vars.tmp_Proj));
    		
			// Set before parsing because the handler reads it for Toasts and string resources.
			XML_Handler_Project.context = this;
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser();
    		XMLReader xr = sp.getXMLReader();
    		xr.setContentHandler(myExHanProj);
    		xr.parse(new InputSource(isr));
    		
    		// Shows the collected template name, XML name, engine name and version, one per line.
    		Toast.makeText(this, Vars.TempData,Toast.LENGTH_LONG).show();
    		
    	}
	    catch(Exception e)
	    {
	    	Toast.makeText(this, "WHAT"+e.getMessage(),Toast.LENGTH_LONG).show();
	    }
	}
}
