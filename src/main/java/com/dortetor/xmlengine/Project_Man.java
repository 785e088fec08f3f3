/*
 * Lists the saved project files in a spinner and applies the action picked in a second spinner:
 * open, view, rename or delete. Opening resolves the project's template and XML paths and stores
 * them in the shared static Vars fields. It then clears the data the parsers fill and starts a
 * worker thread running run, which parses the template and then the XML file with SAX. When
 * parsing ends, the handler on the UI thread closes the progress dialog and starts List_View.
 * Renaming stores the new file name in newName so the refreshed spinner can select it.
 */
package com.dortetor.xmlengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Project_Man extends Activity implements Runnable{
	public ProgressDialog pd;
	/**
	 * Set in onCreate to the base context, and used by the handler to build the List_View intent.
	 */
	public static Context thisContext = null;
	public Integer PageNumber = 0;
	XML_Handler_Main myExHan = null;
	/**
	 * File name to select on the next populateProjectSpinner call; it is reset to "" once a listed
	 * file matches, and kept as it is if none does.
	 */
	public static String newName = "";

	// Resolves every external entity to empty content so parsed files cannot pull in outside resources
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver(){
		public InputSource resolveEntity(String publicId, String systemId){
			return new InputSource(new StringReader(""));
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_projects);

		Spinner spinnerActions = (Spinner) findViewById(R.id.spinner_Action);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.projectActions, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerActions.setAdapter(adapter);
        populateProjectSpinner();
        thisContext = this.getBaseContext();
	}
	
	/**
	 * Runs on the worker thread started by openProject. The template is parsed before the main XML
	 * file. Both readers catch their own exceptions, so the message is always sent and List_View
	 * opens even after a parse error, then with no elements, so nothing half read is saved.
	 */
	public void run(){
		readTemplate();
		readXML_File();
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * A Handler built with no looper argument is bound to the thread that constructs this
	 * activity, the main thread. handleMessage therefore runs there and can dismiss the dialog and
	 * start an activity, even though run sends the message from the worker thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			pd.dismiss();
			
			Intent myIntent = new Intent(thisContext, List_View.class);
			startActivityForResult(myIntent, 0);
		}
	};

	// Toasts must be shown on the UI thread; the parsers run on a worker thread
	private void showToast(final String message){
		runOnUiThread(new Runnable(){
			public void run(){
				Toast.makeText(Project_Man.this, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
    
    public void readTemplate(){
        try{
        	XML_Handler_Template myExHanTemp = new XML_Handler_Template();
        	// Vars.cur_Temp holds the resolved template path that openProject set before starting
        	// the thread.
        	InputStreamReader isr = new FileReader(new File(Vars.cur_Temp));
        	// The template handler reaches this activity through a static field, so it is set
        	// before parse starts.
        	XML_Handler_Template.context = this;
        	
        	SAXParserFactory spf = SAXParserFactory.newInstance();
        	spf.setNamespaceAware(true);
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
        	
            xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
            xr.setContentHandler(myExHanTemp);
            xr.parse(new InputSource(isr));
        }
        catch(Exception e){
        	// With no element tag, readXML_File loads no elements against a broken template.
        	Vars.elementHandle = "";
        	showToast("Parse Error: " + e.getMessage());
        }
    }
        
    public void readXML_File(){
    	try
    	{
    		// A fresh handler on every open, so elements from the project opened before are not
    		// carried into this parse.
    		Vars.myExHan = new XML_Handler_Main();

    		InputStreamReader isr = new FileReader(new File(Vars.cur_XML));
    		
    		SAXParserFactory spf = SAXParserFactory.newInstance();
    		spf.setNamespaceAware(true);
    		SAXParser sp = spf.newSAXParser();
    		
    		XMLReader xr = sp.getXMLReader();
    		xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
    		xr.setContentHandler(Vars.myExHan);
    		
    		xr.parse(new InputSource(isr));
    	}
    	catch (Exception e)
    	{
    		Vars.myExHan.myElements.clearElements();
    		showToast("XML Parse Error: " + e.getMessage());
    	}    	
    }
    
	public void populateProjectSpinner(){
		int nnIndex = 0;
		File dirT = new File(Environment.getExternalStorageDirectory().getPath() + Vars.directory_AppData + Vars.directory_Projects);
		File [] projectFiles = dirT.listFiles();
		if(projectFiles != null && projectFiles.length != 0){
			ArrayList<String> fileList = new ArrayList<String>();
			// The spinner position is the directory index; after a rename to b.project with files
			// [a.project, b.project], nnIndex becomes 1.
			for(int i = 0; i <= projectFiles.length - 1; i++){					
				if(! newName.equals("")){
					if(newName.equals(projectFiles[i].getName())){
						nnIndex = i;
						newName = "";
					}
				}
				fileList.add(projectFiles[i].getName());
			}
			Spinner projectSpinner = (Spinner) findViewById(R.id.spinner_MyProjects);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, fileList);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			projectSpinner.setAdapter(adapter);
			// Stays at index 0 when newName is empty or matches no listed name.
			projectSpinner.setSelection(nnIndex);
		}
		else{
			// An empty or missing projects directory closes this screen with RESULT_OK.
			Toast.makeText(this, "No Project Files Available", Toast.LENGTH_LONG).show();
			Intent intent = new Intent();
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}
	
	public void btnHandler_Projects_Ok(View view){
		if(!Vars.externalMediaAvailable()){
			new AlertDialog.Builder(this)
			.setTitle("System IO Error")
			.setMessage("External Media Not Accessible.")
			.setIcon(R.drawable.ic_launcher_xml)
			.setNeutralButton("Ok", null)
			.show();
		}
		else{
			Spinner spinnerAction = (Spinner)findViewById(R.id.spinner_Action);
			Spinner spinnerProject = (Spinner)findViewById(R.id.spinner_MyProjects);
			String myAction = spinnerAction.getSelectedItem().toString();
			// Cleared so that View shows no template or XML path left from a project chosen
			// earlier.
			Vars.tmp_Temp = "";
			Vars.tmp_XML = "";
			Vars.tmp_Proj = spinnerProject.getSelectedItem().toString();
			
			
			if(myAction.equalsIgnoreCase("Open")){
				// openProject takes the template and XML names from Vars.tmp_Temp and
				// Vars.tmp_XML, which stay as read here.
				Vars.readProjectFile(this);
				openProject();
			}
			else if(myAction.equalsIgnoreCase("View"))
			{ 
				Vars.readProjectFile(this);
				String alertTitle = "Project Info";
				String alertBody = "File Name:\n" + Vars.tmp_Proj + "\n\nTemplate File:\n" + Vars.tmp_Temp + "\n\nXML File:\n" + Vars.tmp_XML;
				new AlertDialog.Builder(this).setTitle(alertTitle).setMessage(alertBody).setIcon(R.drawable.ic_launcher_xml).setNeutralButton("Ok", null).show();
			}			
			else if (myAction.equalsIgnoreCase("Rename")){
				// replace removes every ".project", so "demo.project" becomes "demo";
				// dialog_TextInput adds the extension back when it builds the original file path.
				dialog_TextInput(Vars.tmp_Proj.replace(".project", ""),"Rename Project:");
			}
			else if (myAction.equalsIgnoreCase("Delete")){
				new AlertDialog.Builder(this)
					.setTitle("Delete Project!")
					.setMessage(Vars.tmp_Proj + "\nDelete This Project?")
					.setIcon(R.drawable.ic_launcher_xml)
					.setNeutralButton("Cancel", null)
					.setPositiveButton("Delete", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id){
							File originalFile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_Projects + "/" + Vars.tmp_Proj);
							
							if(originalFile.delete()){
								Toast.makeText(getApplicationContext(), "Project Deleted", Toast.LENGTH_SHORT).show();
								// Relists the directory; if the deleted file was the last one,
								// populateProjectSpinner closes this screen.
								populateProjectSpinner();
							}
							else{
								Toast.makeText(getApplicationContext(), "Unable to Delete Project", Toast.LENGTH_LONG).show();
							}
						}
					})
					.show();
			}
		}
	}
	
	public void openProject(){
		// Clearing the elements and current paths first means any failed check below leaves no
		// project open.
		Vars.myExHan.myElements.clearElements();
		Vars.cur_Proj = ""; Vars.cur_XML = ""; Vars.cur_Temp = "";

		if(!Vars.externalMediaAvailable()){
			new AlertDialog.Builder(this)
				.setTitle("System IO Error")
				.setMessage("External Media Not Accessible.")
				.setIcon(R.drawable.ic_launcher_xml)
				.setNeutralButton("Ok", null)
				.show();
		}
		else{
			// A name is tried first as a path as given, then under the templates directory;
			// "t.xml" that is not found directly becomes ExternalRoot + AppData + Templates +
			// "/t.xml".
			File templateFile = new File(Vars.tmp_Temp);
			if (! templateFile.exists()){
				templateFile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_Templates + "/" + Vars.tmp_Temp);
			}
			if (! templateFile.exists())
			{
				Toast.makeText(this, "No Template File", Toast.LENGTH_SHORT).show();
			}
			else
			{
				File xmlFile = new File(Vars.tmp_XML);
				if (! xmlFile.exists()){
					xmlFile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_XML + "/" + Vars.tmp_XML);
				}
				if (! xmlFile.exists())
				{
					Toast.makeText(this, "No XML File", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Vars.cur_Proj = Vars.tmp_Proj;
					Vars.cur_XML = xmlFile.getPath();
					Vars.cur_Temp = templateFile.getPath();
					// Runs on the UI thread before the worker starts, so the parsers begin with
					// empty tag lists and buffers.
					clearData();
					// Indeterminate and not cancelable, so the screen waits until the handler
					// dismisses it.
					pd = ProgressDialog.show(this, "Opening Project.", "Please Wait...", true, false);
					// The new thread runs this activity's run method.
					Thread thread = new Thread(this);
					thread.start();
				}
			}
		}
	}
	
	/**
	 * Empties the shared Vars lists, buffers and element and root names that the template and XML
	 * parsers fill.
	 */
	private void clearData(){
		Vars.al_ElementTags.clear();
		Vars.al_RootTags.clear();
		Vars.al_ElementInputType.clear();
		Vars.XMLTest.delete(0, Vars.XMLTest.length());
		Vars.XMLElementOut.delete(0, Vars.XMLElementOut.length());
		Vars.elementHandle = ""; Vars.rootHandle = "";
	}
	
	public void btnHandler_Projects_Cancel(View view){
		Intent intent = new Intent();
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * sText is the project name without ".project"; it is the dialog's starting text and the base
	 * of the file to rename.
	 */
	public void dialog_TextInput(final String sText, String dialogTitle){
		final Dialog TxtInputDialog = new Dialog(this);
		TxtInputDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TxtInputDialog.setContentView(R.layout.dialog_edit_text);
		TextView tv_DialogTitle = (TextView)TxtInputDialog.findViewById(R.id.tv_DialogTI_Title);
		tv_DialogTitle.setText(dialogTitle);
		EditText et_NewName = (EditText)TxtInputDialog.findViewById(R.id.et_DialogTextInput);
		et_NewName.setHint("New Project Name");
		et_NewName.setText(sText);
		
		Button btn_Exit = (Button)TxtInputDialog.findViewById(R.id.btn_DialogTI_Cancel);
		btn_Exit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				TxtInputDialog.cancel();
			}
		});
		
		Button btn_Ok = (Button)TxtInputDialog.findViewById(R.id.btn_DialogTI_OK);
		btn_Ok.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				EditText et_Name = (EditText)TxtInputDialog.findViewById(R.id.et_DialogTextInput);
				String et_Temp = et_Name.getText().toString().trim();

				// A blank name only shows "Name Required" and leaves the dialog open.
				if(! et_Name.getText().toString().trim().equals(""))
				{
					// Reject names containing any of the characters in Vars.i_Chars
					for(int i =0; i <= Vars.i_Chars.length - 1;i++)
					{
						if(et_Temp.indexOf(Vars.i_Chars[i]) > -1){
							Toast.makeText(TxtInputDialog.getContext(), "New Name Contains Illegal Characters", Toast.LENGTH_SHORT).show();
							return;
						}
					}
	
					// An unchanged name closes the dialog without touching any file.
					if(et_Temp.trim().equals(sText)){ TxtInputDialog.dismiss(); return; }
		    		File newFile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_Projects + "/" + et_Temp.trim() + ".project");
		    		// An existing target shows an alert and keeps the dialog open so another name
		    		// can be entered.
		    		if(newFile.exists()){
		    			new AlertDialog.Builder(TxtInputDialog.getContext())
		    				.setTitle("Oops")
		    				.setMessage(et_Temp.trim() + ".project\nProject Already Exists.")
		    				.setIcon(R.drawable.ic_launcher_xml)
		    				.setNeutralButton("Ok", null)
		    				.show();
		    			return;
		    		}
		    		File originalFile = new File(Vars.directory_ExternalRoot + Vars.directory_AppData + Vars.directory_Projects + "/" + sText + ".project");
		    		// A failed renameTo shows a message, keeps the dialog open, and leaves newName
		    		// unchanged.
		    		if(!originalFile.renameTo(newFile)){
		    			Toast.makeText(TxtInputDialog.getContext(), "Unable to Rename Project", Toast.LENGTH_LONG).show();
		    			return;
		    		}
		    		// Set before the refresh so populateProjectSpinner selects the renamed file.
		    		newName = et_Temp.trim() + ".project";
		    		populateProjectSpinner();
					Toast.makeText(TxtInputDialog.getContext(), "Rename Successful", Toast.LENGTH_SHORT).show();
					TxtInputDialog.dismiss();
					return;
				}
				else{
					Toast.makeText(TxtInputDialog.getContext(), "Name Required", Toast.LENGTH_SHORT).show();
				}			
			}
		});
		TxtInputDialog.show();
	}
}
