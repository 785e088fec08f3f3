/*
 * Lets the user walk the external storage folders and pick a file, storing its path in
 * Vars.fileBrowser_File before finishing with RESULT_OK. getFiles redraws the screen for one
 * folder: it points the back label at the parent, then lists and sorts the entries and shows
 * folders first, then files. Each folder row calls getFiles again for that folder. onKeyDown asks
 * for a second Back press before the activity closes, and each redraw resets that warning.
 */
package com.dortetor.xmlengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class File_Browser extends Activity {
	
	/**
	 * Set by the first Back press and cleared on every folder change, so leaving takes two Back
	 * presses in a row without changing folder.
	 */
	private boolean backWarning = false;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);
        
        getFiles(Environment.getExternalStorageDirectory().getPath());  
    }
    public void getFiles(final String initialDIR){
    	backWarning = false;
        final TextView curDIR = (TextView)findViewById(R.id.fileBrowser_currentDIR);
        // The storage root prefix is shown as "Ext Root", so the root itself reads exactly "Ext
        // Root", which the back handler checks before climbing.
        curDIR.setText(initialDIR.replaceFirst(Environment.getExternalStorageDirectory().getPath(), "Ext Root"));
        
        TextView goBack = (TextView)findViewById(R.id.fileBrowser_Back);
        final LinearLayout l = (LinearLayout)findViewById(R.id.fileBrowser_LL);
        
        // Each call replaces the earlier listener, so Back always climbs from the folder now
        // shown.
        goBack.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		File pFile = new File(initialDIR);
        		if(pFile.getParentFile()!=null && !curDIR.getText().equals("Ext Root")){
        			l.removeAllViews();
        			getFiles(pFile.getParentFile().toString());
        		}
        	}
        	
        });
        
        
        
        LayoutInflater linflater = (LayoutInflater)getSystemService(
        		Context.LAYOUT_INFLATER_SERVICE);
        
        File[] allFiles = new File(initialDIR).listFiles();
        // Unreadable folders give no listing
        if (allFiles == null){
        	allFiles = new File[0];
        }
    	String[] fileArray = new String[allFiles.length];        	
        for (int i=0; i<=allFiles.length-1; i++){
        	fileArray[i] = allFiles[i].toString();
        }
        
        // Each entry is the folder path plus a name, so sorting the whole strings without case
        // orders them by name.
        Arrays.sort(fileArray, String.CASE_INSENSITIVE_ORDER);
        
        if (allFiles.length!=0){
        	
          	// Put all files in one array list 
        	// and all folders in another array list      	       
            ArrayList<String> fileList = new ArrayList<String>();
            ArrayList<String> dirList = new ArrayList<String>();
        
            for (int i=0; i<=fileArray.length-1; i++){
            	if (new File(fileArray[i]).isDirectory()){
            		dirList.add(fileArray[i]);
            	}else{
            		fileList.add(fileArray[i]);        		
            	}        		
        	}
        
        
            for (int i=0; i<=dirList.size()-1; i++){
            	final View myView = linflater.inflate(R.layout.file_row, null);
            	// Folder rows take ids from 0 so their click handler can look the path up in
            	// dirList; file rows continue after the folder count.
            	myView.setId(i);
            	
            	TextView tv_FileName = (TextView)myView.findViewById(R.id.fileRow_FileName);
            	final String folderOnly = dirList.get(i).substring(dirList.get(i).lastIndexOf("/")+1);
            	tv_FileName.setText(folderOnly);
            	            	
            	TextView tv_FileSize = (TextView)myView.findViewById(R.id.fileRow_FileSize);
            	tv_FileSize.setText("Folder");
                
            	tv_FileName.setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v){
        				l.removeAllViews();        				
        				getFiles(dirList.get(myView.getId()));
        			}
        		});
            	
            	l.addView(myView);
            }
        
            for (int i=0; i<=fileList.size()-1; i++){
            	final View myView = linflater.inflate(R.layout.file_row, null);
            	myView.setId(dirList.size() + i);
            	
            	TextView tv_FileName = (TextView)myView.findViewById(R.id.fileRow_FileName);
            	String fileOnly = fileList.get(i);
            	if(fileList.get(i).lastIndexOf("/")>0){
            		fileOnly = fileList.get(i).substring(fileList.get(i).lastIndexOf("/")+1);
            	}
            	tv_FileName.setText(fileOnly);
            	
            	final File tmpFile = new File(fileList.get(i));
            	
            	TextView tv_FileSize = (TextView)myView.findViewById(R.id.fileRow_FileSize);
            	// Sizes under 1024 show in bytes and larger ones in whole KiB rounded down, so
            	// 5000 bytes shows "4 Kib".
            	if (tmpFile.length()<1024){
            		tv_FileSize.setText(Long.toString(tmpFile.length()) + " Bytes");
            	}else{
            		tv_FileSize.setText(Long.toString(tmpFile.length()/1024) + " Kib");
            	}
            	
            	tv_FileName.setOnClickListener(new View.OnClickListener(){
        			public void onClick(View v){
        				// The chosen path travels through the shared Vars field, and the result
        				// intent stays empty.
        				Vars.fileBrowser_File = tmpFile.getPath();
        				Intent intent = new Intent();
    			    	File_Browser.this.setResult(RESULT_OK, intent);
    			    	File_Browser.this.finish();
        			}
        		});
            	l.addView(myView);
            }
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	boolean handled = false;
        // The first Back press is used up by the warning. Any other key, or Back once warned, goes
        // to the default handling, which closes the activity on Back.
        if (keyCode == KeyEvent.KEYCODE_BACK && backWarning == false) {
        	Toast.makeText(File_Browser.this, "Press Back Again to Cancel Browsing", Toast.LENGTH_SHORT).show();

        	backWarning = true;
        	handled = true;
        }else{
        	handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
}
