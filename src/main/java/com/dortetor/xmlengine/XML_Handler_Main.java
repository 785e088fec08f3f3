package com.dortetor.xmlengine;

import android.content.Context;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Loads the data XML into myElements. Vars.rootHandle, Vars.elementHandle and Vars.al_ElementTags
 * must be set before parsing.
 */
public class XML_Handler_Main extends DefaultHandler {
     
	Integer elementCount=0;
	ArrayList<String> elementLoc = new ArrayList<String>();
	public Elements myElements=new Elements();
	private Element newElement=null;
	// True while characters continues one text node, which the parser may hand over in pieces.
	private Boolean inText=false;
    public String toXML = "";
    public Integer getSize(){
    	return myElements.getSize();
    }
    public static Context context = null;
     
    @Override
   public void startDocument() throws SAXException {
    	// Cleared so that parsing a second file does not add to the elements from the first.
    	myElements.clearElements();
     }
     
    @Override
    public void startElement(String namespaceURI, String localName,
               String qName, Attributes atts) throws SAXException {
    	elementCount+=1;
    	inText=false;
    	// elementLoc is the stack of open element names. Its toString, such as "[root, item,
    	// name]", is the key looked up in al_ElementTags.
    	elementLoc.add(localName);
    	if(localName.equals(Vars.rootHandle))
		{
    		// The root tag is rebuilt from scratch. A root "data" with id="1" gives <data id="1">
    		// followed by a line break.
    		Vars.XMLRootTemplate="<"+localName;// strip initial of root element and start filling out root tag
    		Vars.rootHandle=localName;
    		
    		// Get Root Attributes
    		if(atts.getLength()>0 ) 
        	{
        		for (int i=0;i< atts.getLength();i++){ 
        			Vars.al_RootTags.add(atts.getLocalName(i));// add tag Header Data to stored ArrayList
        			Vars.XMLRootTemplate+=" "+atts.getLocalName(i)+"=\""+Element.escape(atts.getValue(i))+"\""; // add entire xml root tag
        		}
            }
    		Vars.XMLRootTemplate+=">\r\n";
    		
    		// Add root element values to instantiated object root
    		if(atts.getLength()>0 ) 
        	{
        		for (int i=0;i< atts.getLength();i++){ 
        			myElements.al_RootAttribs[i]=atts.getValue(i);
        		}
            }
    		
		}
		else
		{
			if(localName.equals(Vars.elementHandle))
			{
				// Only elementHandle starts a new Element. Nested tags fill the current one.
				newElement = new Element();
			}
			
			if(atts.getLength()>0 ) 
        	{
	            for (int i=0;i< atts.getLength();i++){ 
	            	 addAttribute(atts.getLocalName(i),atts.getValue(i));
	            }
        	}
		}
     }
     @Override
     public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    	 inText=false;
    	 if(localName.equalsIgnoreCase(Vars.elementHandle))
    	 {
    		 // The element is stored only when its tag closes.
    		 myElements.addElement(newElement);
    		 newElement = null; // clean up after itself
    	 }
    	
    	// Popped after processing, so the path above still includes the closing tag.
    	elementLoc.remove(elementLoc.size()-1);
     }
     
     @Override
     public void endDocument() throws SAXException {
    	 toXML = myElements.toXML();
     }
     
     // Used for loading Element Data
     @Override
     public void characters(char[] ch, int start, int length) {
    	 
    	String value=new String(ch, start, length);
    	// Text is stored in the slot whose index matches the current path. It is dropped outside
    	// an element or when the path is not listed. Pieces of one text node, split at entities
    	// such as &amp;, are joined.
    	int i = Vars.al_ElementTags.indexOf(Location());
    	if (!(newElement ==null)){
    		if (i>-1){// Tag must exist to add data
    			if (inText && newElement.getData(i)!=null) value=newElement.getData(i)+value;
    			newElement.setData(i,value);
    		}
    	}
    	inText=true;
     }
     // Used to load attribute tag data
     private void addAttribute(String attName, String attValue){
     
    	// Attribute keys are the path plus "#" plus the attribute name, such as "[root, item]#id".
    	String value=Location()+"#"+attName;
    	int i = Vars.al_ElementTags.indexOf(value);
    	if (!(newElement ==null)){
    		if (i>-1){// Tag must exist to add data
    			newElement.setData(i,attValue);
    		}
    	}
    }
     private String Location(){
    	return elementLoc==null?"":elementLoc.toString();
     }
}
