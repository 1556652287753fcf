/*
 * Holds a part's title, type and a subset of its attributes. FromPartNode builds it by keeping
 * only the attributes whose label starts with "fp" in any letter case.
 */
package com.evrinex.dragonfly.services.catalog.data;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class PartialPartNode {
	private String title;
	private String type ;
	private AttributeNode[] attributes ;
	
	/**
	 * @return the attributes
	 */
	public AttributeNode[] getAttributes() {
		return attributes;
	}
	/**
	 * @param attributes the attributes to set
	 */
	public void setAttributes(AttributeNode[] attributes) {
		this.attributes = attributes;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	public static PartialPartNode FromPartNode(PartNode pNode){
		ArrayList fp_attr = new ArrayList();
		for(int i=0; i<pNode.getAttributes().length;i++){
			AttributeNode attr = pNode.getAttributes()[i];
			// Lower-casing makes the prefix check case-insensitive: "FPWidth" and "fpDepth" are
			// kept, but "widthFp" is not.
			if(attr.getLabel().toLowerCase().startsWith("fp")){
				fp_attr.add(attr);
			}
		}
		
		// A part with no matching attributes yields null rather than an empty node, so callers
		// must check for null.
		if(fp_attr.size() == 0){
			return null;
		}
		
		PartialPartNode node = new PartialPartNode();
		node.title = pNode.getTitle();
		node.type = pNode.getType();
		
		// Copies the untyped list into a typed array, keeping the original attribute order.
		AttributeNode[] objs = new  AttributeNode[fp_attr.size()]; 
		for(int j=0;j<fp_attr.size();j++){
			objs[j] = (AttributeNode)fp_attr.get(j);
		}
		node.attributes = objs;
		return node;
	}
}
