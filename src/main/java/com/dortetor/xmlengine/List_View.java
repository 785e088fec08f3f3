/*
 * Shows the document's elements as striped rows, each labelled with one chosen tag and that
 * element's value for it, and lets the user insert, delete or edit rows. buildView redraws the
 * whole list from the shared element store. Vars.descriptionIndex picks the field that is shown,
 * and Vars.editIndex carries the chosen row to contextMenu and to Editor. Each insert or delete
 * saves the file and calls buildView, and onActivityResult rebuilds after Editor returns
 * RESULT_OK.
 */
package com.dortetor.xmlengine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class List_View extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

	    buildView();
	   
    }
    
    
    private void dialogNewDescription() {
    	// The dialog offers every tag name, and the chosen position becomes the field shown on
    	// each row.
    	CharSequence[] items = Vars.al_ElementTags.toArray(new CharSequence[Vars.al_ElementTags.size()]);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(List_View.this);
        builder.setTitle("Action");
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int item) {
	        
	    			Vars.descriptionIndex = item;
	    			buildView();
		    	}
	    	});
	
	    	AlertDialog alert = builder.create();
	    	alert.show();
    }
    
    
    private void contextMenu() {
    	CharSequence[] items = {"Change Description","Insert Before","Insert After","Delete"};
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(List_View.this);
        builder.setTitle("Action");
        
        builder.setItems(items, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int item) {
	        
	    		// A new element has all its fields null until it is edited; case 3 reuses this
	    		// variable for the row being removed.
	    		Element newElement = new Element();
	    		switch(item){
    			case 0:
    				dialogNewDescription();
    				break;
    			case 1:
					// editIndex was set from the long-pressed row before this menu opened, so
					// inserts land just above or below that row.
					Vars.myExHan.myElements.addElementBefore(Integer.valueOf(Vars.editIndex), newElement);
					Vars.saveXMLFile(List_View.this);
					buildView();
    				break;
    			case 2:
    				Vars.myExHan.myElements.addElementAfter(Integer.valueOf(Vars.editIndex), newElement);
    				Vars.saveXMLFile(List_View.this);
    				buildView();
    				break;
    			case 3:	    				
    				newElement = Vars.myExHan.myElements.getElement(Integer.valueOf(Vars.editIndex));
    				Vars.myExHan.myElements.deleteElement(newElement);
    				Vars.saveXMLFile(List_View.this);
    				buildView();
    				break;
	    		}
		    }
    	});
		    	
    	final AlertDialog alert = builder.create();
    	alert.show();
    	
    }
    
    
    private void buildView(){
	    LinearLayout l = (LinearLayout)findViewById(R.id.myMainLayout);
	    // Clearing first lets buildView run again after any change without doubling the rows.
	    l.removeAllViews();
	    
		LayoutInflater linflater = (LayoutInflater)getSystemService(
		        Context.LAYOUT_INFLATER_SERVICE);
			
		final int listCount;
		
		// At most Vars.MaxElements rows are drawn; elements past that limit stay in the store but
		// get no row.
		if (Vars.myExHan.myElements.getSize()>Vars.MaxElements){
			listCount = Vars.MaxElements;
		}else{
			listCount = Vars.myExHan.myElements.getSize();
		}
		
		int rowToggle=1;

		for (Integer i=0; i<listCount; i++){
           final View myView = linflater.inflate(R.layout.dynamic_list, null);
            
           // rowToggle flips sign before it is used, so row 0 gets dark_blue, row 1 darker_blue,
           // and so on in turn.
           rowToggle *= -1; 
           
           // The focus listeners below put this stripe colour back.
           final int rowColor = rowToggle>0 ? R.color.darker_blue : R.color.dark_blue;
           myView.setBackgroundResource(rowColor);
           
           myView.setId(i);
           final Element myElement = Vars.myExHan.myElements.getElement(i);
            
           TextView tvLabel = (TextView)myView.findViewById(R.id.Module2);
           tvLabel.setText(Vars.al_ElementTags.get(Vars.descriptionIndex));
           
           TextView tvIndex = (TextView)myView.findViewById(R.id.ContextNotionLevel2);
           tvIndex.setText("Index: " + i);
           
    		  
           final TextView tvDesc = (TextView)myView.findViewById(R.id.Desc);
           tvDesc.setText(myElement.getData(Vars.descriptionIndex));
           
           tvDesc.setOnFocusChangeListener(new View.OnFocusChangeListener(){
               public void onFocusChange(View v, boolean hasFocus) {
                   if (hasFocus){
                	   myView.setBackgroundResource(R.color.green);
                	   tvDesc.setTextColor(Color.GREEN);
                   }else{
                	   myView.setBackgroundResource(rowColor);
                	   tvDesc.setTextColor(Color.WHITE);
                   }
               }
           });
           
           final TextView exdat = (TextView)myView.findViewById(R.id.exData);
           // The element's rendered XML is filled in now but shown only after a tap on the
           // description, which toggles it between visible and gone.
           exdat.setText(myElement.toXML());
           tvDesc.setOnClickListener(new View.OnClickListener(){
        	   public void onClick(View v){
        		   if (exdat.getVisibility()==View.GONE){
        			   exdat.setVisibility(View.VISIBLE);
        		   }else{
        			   exdat.setVisibility(View.GONE);
        		   }
        	   }
           });
           
           final TextView tvEdit = (TextView)myView.findViewById(R.id.Edit);
           tvEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){
               public void onFocusChange(View v, boolean hasFocus) {
                   if (hasFocus){
                	   myView.setBackgroundResource(R.color.green);
                	   tvEdit.setTextColor(Color.GREEN);
                   }else{
                	   myView.setBackgroundResource(rowColor);
                	   tvEdit.setTextColor(Color.WHITE);
                   }
               }
           });
           
           tvDesc.setOnLongClickListener(new View.OnLongClickListener(){
        	   public boolean onLongClick(View v){
        		   tvDesc.requestFocus();
					// The Edit label carries the row index as its tag, set below before any click
					// can arrive, so a long-press and Edit pick the same row.
					Vars.editIndex = tvEdit.getTag().toString();
					contextMenu();
        		   return true;
        	   }
           });
          
           tvEdit.setTag(i);
           tvEdit.setOnClickListener(new View.OnClickListener(){
        	   public void onClick(View v){
        		   tvDesc.requestFocus();
				   Vars.editIndex = tvEdit.getTag().toString();
        		   Intent myIntent = new Intent(getApplicationContext(), Editor.class);
					
				   // Started for a result so that onActivityResult can redraw once Editor has
				   // saved.
				   startActivityForResult(myIntent, 0);
        	   }
           });
           
           l.addView(myView);
		}
	}


    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data) {
    	// Only a confirmed edit triggers a rebuild; leaving Editor any other way keeps the rows as
    	// they were.
    	if(result_code == RESULT_OK) {
        	buildView();
    	}
    	super.onActivityResult(request_code, result_code, data);
    }
}
