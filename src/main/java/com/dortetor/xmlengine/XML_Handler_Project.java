/*
 * SAX handler that reads a project file into Vars. It records the current element name. Text
 * inside the Template and XML elements goes to tmp_Temp and tmp_XML and is appended to TempData.
 * The root element's engine name and version attributes are also appended to TempData. The static
 * context must be set before parsing.
 */
package com.dortetor.xmlengine;

import android.content.Context;
import android.widget.Toast;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XML_Handler_Project extends DefaultHandler {
     
	public static Context context = null;
     
	/**
	 * Cleared on each end tag, so whitespace after </Template> is not treated as template text.
	 */
	String activeElement="";
	
    @Override
   public void startDocument() throws SAXException {
    	
     }
     
    @Override
    public void startElement(String namespaceURI, String localName,
               String qName, Attributes atts) throws SAXException {
    	
    	activeElement=localName;
    	if(atts.getLength()>0 ) 
    	{
            for (int i=0;i<=atts.getLength();i++){ 
            	 addAttrib(atts.getLocalName(i),atts.getValue(i));
            }
    	}
     }
     @Override
     public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	
    	activeElement="";
     }
     
     @Override
     public void endDocument() throws SAXException {

     }
     
     // Used for loading Element Data
     @Override
     public void characters(char[] ch, int start, int length) {
    	try 
        {
        	 String value=new String(ch, start, length);

	    	// Compared ignoring case, so <template> also matches.
	    	if(activeElement.equalsIgnoreCase(Vars.tag_Template))
	        {
        		Vars.tmp_Temp=value;
	        	Vars.TempData+=value+"\r\n";
	        }
	    	if(activeElement.equalsIgnoreCase(Vars.tag_XMLData))
	        {
	    		Vars.tmp_XML=value;
	        	Vars.TempData+=value+"\r\n";
	        }
        } 
        catch (Exception e){
        	// Uses the static context, so it must be set before parsing.
        	Toast.makeText(context, e.toString(),Toast.LENGTH_SHORT).show();
        	e.printStackTrace();
        }
       }
     
     // Reads the engine name and version attributes of the project root
     private void addAttrib(String Attribute, String Value){
    	 try
         {
    	 // Null values are skipped, and only attributes on the project root element are read.
    	 if(Value!=null){
    		 if(activeElement.equalsIgnoreCase(Vars.tag_ProRoot))
             {
    			 if(Attribute.equals(Vars.tag_A_Engine))
			        {
			        	Value.equalsIgnoreCase(context.getString(R.string.app_name));
			        	Vars.TempData+=Value+"\r\n";
			        }else if (Attribute.equals(Vars.tag_A_VerNumber))
			        {
			        	Value.equals(context.getString(R.string.app_version));
			        	Vars.TempData+=Value+"\r\n";
			        }
             }
    	 }
         }catch(Exception e)
         {
        	 e.printStackTrace();
         }
    }
     
}
