package com.dortetor.xmlengine;

import java.text.DecimalFormat;
import java.util.regex.Matcher;

public class Element {

	/**
	 * Sized from al_ElementTags when the element is created; tags added later get no slot.
	 */
	String[] myData = new String[Vars.al_ElementTags.size()];
	
	public String getData(Integer dataIndex) {
		return myData[dataIndex];
	}

	
	public Integer getSize() {
		return myData.length;
	}


	public void setData(Integer dataIndex, String dataValue) {
		myData[dataIndex] = dataValue;
	}

	
	public String toXML() {
		String MyXML = Vars.XMLTemplate;
        
		// Placeholders count from 1 and have at least three digits, so field 0 fills "##001" and
		// field 11 fills "##012". Data is escaped for XML, and quoteReplacement keeps any $ or \ in
		// it literal. A null field empties its placeholder.
		for (int i=1; i<=myData.length; i++){
			DecimalFormat formatter = new DecimalFormat("##000");
	        String s = "##" + formatter.format(i);
	        if (myData[i-1]!=null){
	        	MyXML = MyXML.replaceFirst(s, Matcher.quoteReplacement(escape(myData[i-1])));
	        }else{
	        	MyXML = MyXML.replaceFirst(s, "");
	        }
		}
		
		return MyXML;
	}

	/** Writes &, <, > and " as entities, so the value reads back the same from text or a quoted attribute. */
	static String escape(String value) {
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
