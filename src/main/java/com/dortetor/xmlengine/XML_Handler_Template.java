package com.dortetor.xmlengine;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//****Extend the XML Handler DefaultHandler
public class XML_Handler_Template extends DefaultHandler{
	public static Context	context	= null;

	//declare local vars
	Integer tabCounter =  -1;
	Integer intSpot = 0;
	DecimalFormat formatter = new DecimalFormat();
	Integer elementCount = 0;
	
    //declare stack 
	ArrayList<String>elementLoc = new ArrayList<String>();
	

    @Override
    public void startDocument() throws SAXException {
    }
    @Override
    public void startElement(String namespaceURI, String localName, 
		String qName, Attributes atts) throws SAXException {
    	//advance elementcounter
    	elementCount = elementCount + 1;
    	
    	//add tag to hierarchy location to array
    	elementLoc.add(localName);
    	// A new tag has no text placeholder yet, whatever the tag before it held.
    	Vars.RType = 0;
    	
    	//first pass through we will build a custom string to match file input
    	switch(elementCount){
    	//****If we are on Root Handle 
		case 1: 
			Vars.XMLRootTemplate = "<" + localName;
			Vars.rootHandle = localName;
			//if attributes exist, add them
			if(atts.getLength()>0){
				// Root attributes keep their literal values in the root template and get no
				// placeholder.
				for(int i = 0; i < atts.getLength(); i++){
					//add tag to elementloc array
					Vars.al_RootTags.add(atts.getLocalName(i));
					
					//add to template writer
					Vars.XMLRootTemplate += " " + atts.getLocalName(i) + "=" + "\"" + Element.escape(atts.getValue(i))+ "\"";
				}
			}
			break;
			
		//****first depth node branch
		case 2:
			tabCounter += 1;
	    	//check if last tag was closed
	    	if(!Vars.elClosed){
	    		Vars.XMLTest.append(">\r\n");
	    		Vars.elClosed = true;
	    	}
	    	Vars.elClosed = false;
		   	Vars.elementHandle = localName;
		   	Vars.XMLTest.append(tabs() + "<" + localName);
			
			
			if(atts.getLength()>0){
				for(int i = 0; i < atts.getLength(); i++){
		    		// The tag path is added before the placeholder so al_ElementTags and
		    		// al_ElementInputType stay index-aligned.
		    		addAttribute(atts.getLocalName(i));
				    //get value spot
				    String pHolder = placeHolder();
					
				    Vars.al_ElementInputType.add(pHolder + ":" + atts.getValue(i));
		    		//add to template writer
		    		formatter = new DecimalFormat("##000");
					// placeHolder() already advanced intSpot, so this formats the same number,
					// e.g. spot 7 writes "##007".
					String s = formatter.format(intSpot);
					Vars.XMLTest.append(" " + atts.getLocalName(i) + "=" + "\"##" + s +"\"");
				}
			}
			break;
		
		//****More than depth one branch
		default:
	    	//check if last tag was closed
	    	if(!Vars.elClosed){
	    		Vars.XMLTest.append(">");
	    		Vars.elClosed = true;
	    	}
	    	
	    	tabCounter += 1;
	    	//reset the closed tag var to false
	    	Vars.elClosed = false;
	    	
	    	//create local tag markup
			Vars.XMLTest.append("\r\n" + tabs() + "<" + localName);
			
			
			if(atts.getLength()>0){
				//set this input type to be an attribute
				Vars.RType = 1;
				
				for(int i = 0; i < atts.getLength(); i++){
		    		addAttribute(atts.getLocalName(i));
				    //get value spot
				    String pHolder = placeHolder();
					
				    Vars.al_ElementInputType.add(pHolder + ":" + atts.getValue(i));
		    		//add to template writer
		    		formatter = new DecimalFormat("##000");
					String s = formatter.format(intSpot);
					Vars.XMLTest.append(" " + atts.getLocalName(i) + "=" + "\"##" + s +"\"");
				
				}
			}
			break;
    	
    	}
    }
    @Override
    public void endElement(String namespaceURI, String localName, 
		String qName) throws SAXException {
        //if not root end tag
        if(!localName.equalsIgnoreCase(Vars.rootHandle)){
        	//close last tag if needed
        	if(!Vars.elClosed){
        		if(Vars.AllowSelfClose){
        		// Ending in ">" or holding a text placeholder needs a full end tag; otherwise the
        		// tag self-closes.
        		if(Vars.XMLTest.toString().endsWith(">") || Vars.RType == 2){
        			Vars.XMLTest.append("</" + localName + ">");
        		}
        		else{
        		Vars.XMLTest.append("/>");
        		}
        		}else{
        			if(!Vars.XMLTest.toString().endsWith(">") && Vars.RType != 2){
	        			Vars.XMLTest.append(">");
        			}
	        		Vars.XMLTest.append("</" + localName + ">");
        		}
	    		Vars.elClosed = true;
	    	}else{
	    		Vars.XMLTest.append("\r\n" + tabs() + "</" + localName + ">");
	    	}
        	//remove last tag from array if not root node
        	elementLoc.remove(elementLoc.size()-1);

        }else{
        	Vars.XMLRootTemplate += ">\r\n";
        }

        tabCounter += -1;
    }
    //****Done parsing document****//
    @Override
    public void endDocument() throws SAXException {
    	Vars.XMLTemplate = Vars.XMLTest.toString();

    }
    
    //****Find characters in the document
    @Override
    public void characters(char ch[], int start, int length) {
            String CharValue = new String(ch, start, length);
            // Only text containing "%" gets a placeholder; other text is dropped from the
            // template.
            if(CharValue.indexOf("%") > -1){

            //create local tag markup
            Vars.RType = 2;
            // set value spot it
            String pHolder = placeHolder();

            Vars.XMLTest.append(">" + pHolder);
            
            //Add tag location and place holder/input type to arrays
            Vars.al_ElementTags.add(Location());
            Vars.al_ElementInputType.add(pHolder + ":" + CharValue);
            
            }
    }
    
    
    //****Create Placeholder values
    private String placeHolder(){
    	String tempString;
    	//advance to get next spot
		intSpot = intSpot + 1;
		// "##000" pads to at least three digits, e.g. 12 gives "012".
		formatter = new DecimalFormat("##000");
		String s = formatter.format(intSpot);
		//write out to temp variable
		tempString = "##" + s; 
    	return tempString;
    }
   
    //****Add attribute values
    private void addAttribute(String attName){
		Vars.RType = 1;
		//add to arrays
    	Vars.al_ElementTags.add(Location() + "#" + attName);
    }
    
    //****Return Location
    private String Location(){
    	if(elementLoc == null){
    		return "";
    	}
    	// Gives the open path as a list, e.g. "[root, item]".
    	return this.elementLoc.toString();
    }
    
    //****Return Tabs
	private String tabs(){
		String tabTabs = "";
		if(Vars.tabFormat == true){
			
			//detect beginning of document
			//acounts for the first level difference
			if(tabCounter <=0){
				tabCounter = 1;
			}
			//write em out
			for(int i=1; i<= tabCounter; i++){
				tabTabs  += "\t";
			}
			return tabTabs;
			
		}
		else{
			return tabTabs;
		}

	}

}
