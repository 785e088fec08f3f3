/*
 * Holds the document's elements and root attributes and renders them as a single XML text. The
 * element list is static, so every Elements instance reads and changes the same rows. The root
 * attribute array belongs to each instance and is sized from Vars.al_RootTags when the object is
 * made.
 */
package com.dortetor.xmlengine;

import java.util.ArrayList;

public class Elements {
	
	static ArrayList<Element> al_Elements = new ArrayList<Element>();	
	public static String elementHandle = "";
	public static String rootHandle = "";

	public static ArrayList<String> al_ElementTags = new ArrayList<String>();
	public static ArrayList<String> al_RootTags = new ArrayList<String>();
	
	public static StringBuffer XMLElementOut = new StringBuffer();	
	public static String XMLTemplate = "";
	public static String XMLRootTemplate = "";
	
	public static Boolean elClosed = true;	
	public static StringBuffer XMLTest =  new StringBuffer();
	public static Integer RType = 0;
	public static Boolean AllowSelfClose = false;
	String[] al_RootAttribs = new String[Vars.al_RootTags.size()];
		
	
	public void addElementBefore(Integer index, Element newElement){
		al_Elements.add(index, newElement);
	}
	
	public void addElementAfter(Integer index, Element newElement){
		// Inserting at index+1 places the new element just below the one at index; when index is
		// the last position this appends.
		al_Elements.add(index+1, newElement);
	}
	
	
	public void deleteElement(Element element){
		al_Elements.remove(element);
	}
	
	public void addElement(Element newElement){
		al_Elements.add(newElement);
	}
	
	public void insertElement(Element newElement, Integer Index){
		al_Elements.add(Index, newElement);
	}	
	
	public void addAttribute(Integer Index, String Value){
		al_RootAttribs[Index] = Value;		
	}
	
	public void clearElements(){
		al_Elements.clear();
	}
	
	public int getSize(){
		return al_Elements.size();
	}
	
	public Element getElement(int i) {
		return al_Elements.get(i);
	}
	
	 public String toXML() {
		 StringBuffer sb = new StringBuffer();
		 
		 sb.append("<?xml version=\"1.0\"?>\n");
		 sb.append("<" + Vars.rootHandle);
		 if (al_RootAttribs!=null){
			 for(int i=0; i<al_RootAttribs.length; i++){
				 // Each attribute pairs by position with Vars.al_RootTags, and an unset slot is
				 // written by String.valueOf as the text "null".
				 sb.append(" " + Vars.al_RootTags.get(i) + "=\"" + Element.escape(String.valueOf(al_RootAttribs[i])) + "\"");
			 }
		 }
		 sb.append(">\n");
		 
		 
		 // Each element renders from its template on its own line between the root tags.
		 for(int i=0; i<al_Elements.size(); i++){
		 	sb.append(getElement(i).toXML());
		 	sb.append("\n");
		}
		
		sb.append("</" + Vars.rootHandle + ">");
		 
		 return sb.toString();
	
	}
		

}
