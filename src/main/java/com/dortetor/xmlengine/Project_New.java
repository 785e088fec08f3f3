/*
 * Creates a new project file from a name the user types and a template and XML file chosen in two
 * spinners. Each spinner lists the files in its app directory. After a File_Browser pick, a
 * starred entry for the chosen file comes first, and searchIs records which spinner that browse
 * was for. Saving checks the name, adds the .project extension if it is missing, and refuses an
 * existing file. It then writes Vars.file_Project with its template and XML placeholders replaced
 * by the two selections.
 */
package com.dortetor.xmlengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class Project_New extends Activity {
	/**
	 * Holds "Temp" or "XML" after a browse, and "" until then, so the first fill of the spinners
	 * adds no starred entry.
	 */
	public String searchIs = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_project);
		// Clearing these drops any file browsed on an earlier visit to this screen.
		Vars.fileBrowser_TemplateFile = "";
		Vars.fileBrowser_XMLFile = "";
		populateTemplateSpinner();
		populateXMLSpinner();
	}
	
	public void btnHandler_ProjectNew_Cancel(View view){
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public void btnHandler_ProjectNew_Save(View view) throws IOException{
		if(!Vars.externalMediaAvailable()){
			new AlertDialog.Builder(this)
				.setTitle("System IO Error")
				.setMessage("External Media Not Accessible.")
				.setIcon(R.drawable.ic_launcher_xml)
				.setNeutralButton("Ok", null)
				.show();
		}
		else{
			EditText et_ProName = (EditText) findViewById(R.id.et_NewProjectName);
			
			// A blank name falls through with no message and nothing written.
			if(! et_ProName.getText().toString().trim().equals("")){
				// The untrimmed text is checked, so characters in the surrounding spaces count
				// too.
				for (int i = 0 ; i <= Vars.i_Chars.length -1; i++){
					if (et_ProName.getText().toString().indexOf(Vars.i_Chars[i]) > -1){
						new AlertDialog.Builder(this).setTitle("Oops!").setMessage("Project Name:\ncontains illegal characters.").setIcon(R.drawable.ic_launcher_xml).setNeutralButton("Ok", null).show();
						et_ProName.requestFocus();
						return;
					}
				}
				String newFileName = et_ProName.getText().toString().trim();
				// "demo" becomes "demo.project", and "demo.project" is kept as it is.
				if(! newFileName.endsWith(".project")) newFileName = newFileName + ".project";
	    		File newFile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_Projects + "/" + newFileName);
	    		// An existing file is never overwritten; the alert returns before anything is
	    		// written.
	    		if(newFile.exists()){
	    			new AlertDialog.Builder(this)
	    				.setTitle("Oops!")
	    				.setMessage(newFileName + "\nProject already exists.")
	    				.setIcon(R.drawable.ic_launcher_xml)
	    				.setNeutralButton("Ok", null)
	    				.show();
	    			return;
	    		}
				else{
					// Both files are required; each getter returns "" when its spinner has no
					// entries.
					if (getSelectedTemplate() == "" || getSelectedXML() == ""){
						new AlertDialog.Builder(this).setTitle("Oops!").setMessage("Template and XML File Required").setIcon(R.drawable.ic_launcher_xml).setNeutralButton("Ok", null).show();
						return;
					}
					else{
					    // The writer is closed whether or not the write succeeds.
					    try(BufferedWriter out = new BufferedWriter(new FileWriter(newFile))){
					    	// Vars.file_Project supplies the body text holding the #TEMPLATE_FILE#
					    	// and #XML_FILE# markers.
					    	String projectXML_Body = Vars.file_Project;
					    	// Both values are inserted literally, so a '$' or '\' in a path stays.
					    	String replacedTemplate = projectXML_Body.replace("#TEMPLATE_FILE#", this.getSelectedTemplate());
					    	projectXML_Body = replacedTemplate.replace("#XML_FILE#", this.getSelectedXML());
						    out.write(projectXML_Body);
					    }
					    catch(Exception e){
					    	// A write failure leaves this screen open, with a message and no partial file.
					    	newFile.delete();
					    	Toast.makeText(this, "Unable to Create Project", Toast.LENGTH_LONG).show();
					    	return;
					    }
					    
						Toast.makeText(this, "New Project Created", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						setResult(Activity.RESULT_OK, intent);
						// Reached only after a successful write, returning RESULT_OK to the
						// caller.
						finish();
					}
				}
			}
		}
	}
	
	/**
	 * A directory entry yields only the bare file name, while the starred entry yields the full
	 * browsed path from Vars.fileBrowser_TemplateFile. Project_Man.openProject accepts both,
	 * because it tries the value as a path before looking under the templates directory.
	 */
	private String getSelectedTemplate(){
		String s = "";
		Spinner tempSpinner = (Spinner) findViewById(R.id.spinner_ProNew_Template);
		if(tempSpinner.getCount() == 0){
			s="";
		}
		else{
			s = tempSpinner.getSelectedItem().toString();
			if(s.startsWith("*")){
				s = Vars.fileBrowser_TemplateFile;
			}
		}
		
		return s;
	}
	
	/**
	 * Same as getSelectedTemplate, using the XML spinner and Vars.fileBrowser_XMLFile.
	 */
	private String getSelectedXML(){
		String s = "";
		Spinner xmlSpinner = (Spinner) findViewById(R.id.spinner_ProNew_XML);
		if(xmlSpinner.getCount() == 0){s ="";}
		else{
			s = xmlSpinner.getSelectedItem().toString();
			if(s.startsWith("*")){
				s = Vars.fileBrowser_XMLFile;
			}
		}
		
		return s;
	}
	
	public void btnHandler_Browse_Template(View view){
		if(!Vars.externalMediaAvailable()){
			new AlertDialog.Builder(this)
				.setTitle("System IO Error")
				.setMessage("External Media Not Accessible.")
				.setIcon(R.drawable.ic_launcher_xml)
				.setNeutralButton("Ok", null)
				.show();
		}
		else{
			// Set before launching so onActivityResult knows which spinner receives the chosen
			// file.
			searchIs = "Temp";
			Intent myIntent = new Intent(view.getContext(), File_Browser.class);
			startActivityForResult(myIntent, 0);
		}
	}
	
	public void btnHandler_Browse_XML(View view){
		if(!Vars.externalMediaAvailable()){
			new AlertDialog.Builder(this)
				.setTitle("System IO Error")
				.setMessage("External Media Not Accessible.")
				.setIcon(R.drawable.ic_launcher_xml)
				.setNeutralButton("Ok", null)
				.show();
		}
		else{
			// Marks the browse as an XML pick, so onActivityResult fills the XML spinner.
			searchIs = "XML";
			Intent myIntent = new Intent(view.getContext(), File_Browser.class);
			startActivityForResult(myIntent, 0);
		}
	}
	
    protected void onActivityResult( int request_code, int result_code, Intent i){
    	// searchIs records which browse button launched File_Browser, and Vars.fileBrowser_File is
    	// read as the chosen path.
    	if(result_code == Activity.RESULT_OK){
    		if (searchIs.equals("Temp")){
    			Vars.fileBrowser_TemplateFile = Vars.fileBrowser_File;
    			populateTemplateSpinner();
    		}
    		else if (searchIs.equals("XML")){
    			Vars.fileBrowser_XMLFile = Vars.fileBrowser_File;
    			populateXMLSpinner();
    		}
    	}
		// The superclass call runs for every result, including a cancelled browse, which changes
		// no selection.
		super.onActivityResult(request_code, result_code, i);
    }
    
    public void populateTemplateSpinner(){
    	ArrayList<String> fileList = new ArrayList<String>();
    	// The starred entry appears only after a template browse, in the spinner's first position.
    	if (searchIs.equals("Temp")){
			String fileOnly = "";
			// "/mnt/a/t.xml" gives "t.xml"; a path with no slash, or with one only at index 0,
			// leaves fileOnly empty and the entry shows as "*".
			if(Vars.fileBrowser_TemplateFile.lastIndexOf("/") > 0){fileOnly = Vars.fileBrowser_TemplateFile.substring(Vars.fileBrowser_TemplateFile.lastIndexOf("/")+1);}
			if(Vars.fileBrowser_TemplateFile != ""){fileList.add("*" + fileOnly);}
    	}
		try{
			File dirT = new File(Environment.getExternalStorageDirectory().getPath()
					+ Vars.directory_AppData + Vars.directory_Templates);
			// listFiles returns null for a missing directory; the .length access then throws, the
			// catch swallows it, and the list keeps only a starred entry, if any.
			File [] templateFiles = dirT.listFiles();

			if(templateFiles.length != 0){
				for(int i = 0; i <= templateFiles.length - 1;i++){
					fileList.add(templateFiles[i].getName());
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		Spinner templateSpinner = (Spinner) findViewById(R.id.spinner_ProNew_Template);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, fileList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		templateSpinner.setAdapter(adapter);
    }

	
	public void populateXMLSpinner(){
    	ArrayList<String> fileList = new ArrayList<String>();
    	// Mirrors the template spinner, with the starred XML entry placed first.
    	if (searchIs.equals("XML")){
			String fileOnly = "";
			if(Vars.fileBrowser_XMLFile.lastIndexOf("/") > 0){fileOnly = Vars.fileBrowser_XMLFile.substring(Vars.fileBrowser_XMLFile.lastIndexOf("/")+1);}
			if(Vars.fileBrowser_XMLFile != ""){fileList.add("*" + fileOnly);}
    	}
		try{
			File dirT = new File(Environment.getExternalStorageDirectory().getPath()
					+ Vars.directory_AppData + Vars.directory_XML);
			File [] xmlFiles = dirT.listFiles();

			if(xmlFiles.length != 0){
				for(int i = 0; i <= xmlFiles.length - 1;i++){
					fileList.add(xmlFiles[i].getName());
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		Spinner xmlSpinner = (Spinner) findViewById(R.id.spinner_ProNew_XML);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, fileList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xmlSpinner.setAdapter(adapter);
    }
}
