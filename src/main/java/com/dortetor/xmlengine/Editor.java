/*
 * Builds a scrolling form for the element picked by Vars.editIndex, with one label and text field
 * per tag, and writes the edits back when Update is pressed. BuildEditor uses inputType to choose
 * each field's hint and gives each field its tag index as its view id. The Update handler finds
 * the fields again by those ids, copies their text into the element, saves through
 * Vars.saveXMLFile and finishes with RESULT_OK so the caller can refresh.
 */
package com.dortetor.xmlengine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Editor extends Activity {

	@Override
    public void onCreate(Bundle savedInstanceState)	{
        super.onCreate(savedInstanceState);
        
        BuildEditor();
	}
	
	
	
	public void BuildEditor(){
		// Create one layout for everything
        ScrollView sv = new ScrollView(this);
        LinearLayout ll = new LinearLayout(this);
        ll.setOrientation(LinearLayout.VERTICAL);
        sv.addView(ll);
        
		// CreateEdit Text View
    	EditText et_Text;
    	
		// Vars.editIndex holds the row number as text, so it is parsed here; the Update handler
		// parses it again to reach the same element.
		Element thisElement = Vars.myExHan.myElements.getElement(Integer.valueOf(Vars.editIndex));

		for (int i=0; i<Vars.al_ElementInputType.size(); i++){
			TextView tv_Label = new TextView(this);
			tv_Label.setText(Vars.al_ElementTags.get(i));
			ll.addView(tv_Label);
			switch (inputType(Vars.al_ElementInputType.get(i))){
		    	case 0:  	
		        	et_Text = new EditText(this);
		        	// Each field's id is its tag index i, and the Update handler depends on this
		        	// to find the field with findViewById(i); every case below does the same.
		        	et_Text.setId(i);
		        	et_Text.setText(thisElement.getData(i));
		    		et_Text.setHint("Text");
		    		ll.addView(et_Text);
		    		break;
		    	
		    	case 1: 
		    		et_Text = new EditText(this);
		        	et_Text.setId(i);
		        	et_Text.setText(thisElement.getData(i));
		    		et_Text.setHint("Boolean");
		    		ll.addView(et_Text);
					break;
		    	
		    	case 2: 
		    		et_Text = new EditText(this);
		        	et_Text.setId(i);
		        	et_Text.setText(thisElement.getData(i));
		    		et_Text.setHint("Integer");
		    		ll.addView(et_Text);
					break;
		    		
		    	case 3: 
		    		et_Text = new EditText(this);
		        	et_Text.setId(i);
		        	et_Text.setText(thisElement.getData(i));
		    		et_Text.setHint("Date");
		    		ll.addView(et_Text);
					break;
		    		
		    	case 4: 
		    		et_Text = new EditText(this);
		        	et_Text.setId(i);
		        	et_Text.setText(thisElement.getData(i));
		    		et_Text.setHint("Time");
		    		ll.addView(et_Text);
					break;
		    	default:
		    		  
		        	et_Text = new EditText(this);
		        	et_Text.setId(i);
		        	et_Text.setText(thisElement.getData(i));
		    		et_Text.setHint("Unknown Identifier");
		    		ll.addView(et_Text);
					break;
			}
		}
		Button btnOK = new Button(this);
	    btnOK.setText("Update");
	    btnOK.setOnClickListener(new Button.OnClickListener() {
		    public void onClick(View v) {
		    	
		    	// One field is read per tag, so this needs the build loop to have made a field for
		    	// every id from 0 to the tag count minus one.
		    	for (int i=0; i<Vars.al_ElementTags.size(); i++){
		    		EditText et_Text = (EditText)findViewById(i);
					Vars.myExHan.myElements.getElement(Integer.valueOf(Vars.editIndex)).setData(i,et_Text.getText().toString());
		    	}
		    	// The save runs only after every field is copied, so the file gets the whole edit;
		    	// RESULT_OK then makes List_View rebuild its rows.
		    	Vars.saveXMLFile(Editor.this);
		    	
		    	Intent intent = new Intent();
		    	Editor.this.setResult(RESULT_OK, intent);
				Editor.this.finish();
			 }
		});
		        
        
		
		
		ll.addView(btnOK);
		setContentView(sv);
	    
	}
	
	private Integer inputType(String InputType){
		int tmpInputType;
		// Takes the text after the first colon, so "name:%i" gives "%i"; with no colon, indexOf
		// returns -1 and the whole string is kept.
		String tmpIT = InputType.substring(InputType.indexOf(":") + 1);
		
		if (tmpIT.equals("%s")){
			tmpInputType = 0;
		}else if(tmpIT.equals("%b")){
			tmpInputType = 1;
		}else if(tmpIT.equals("%i")){
			tmpInputType = 2;
		}else if(tmpIT.equals("%d")){
			tmpInputType = 3;
		}else
			tmpInputType = -1;
		
		return tmpInputType;
	}
}
