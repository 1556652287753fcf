/*
 * Copies one search engine hit into a JAXB-serialisable node, converting each of its part nodes
 * through the PartNode constructor. The normalizedValue field is transient. It is set only through
 * its setter and never by the copying constructor.
 */
package com.evrinex.dragonfly.services.catalog.data;

import com.evrinex.search.engine.result.SearchHits;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SearchHitsNode {
	private String title ;
	private String manufacturer ;
	private String contentSource ;
	private String downloads ;
	private String id ;
	private PartNode[] partNodes ;

	private transient String normalizedValue ;
	
	/**
	 * JAXB needs a no-argument constructor to create instances when unmarshalling.
	 */
	public SearchHitsNode() {
		super() ;
	}
	
	public SearchHitsNode(SearchHits sh) {
		super() ;
		title = sh.title ;
		manufacturer = sh.manufacturer ;
		contentSource = sh.contentSource ;
		downloads = sh.downloads ;
		id = sh.id ;
		// If the hit's part array is null or empty, partNodes stays null, so readers get null
		// rather than an empty array.
		if ( sh.partNodes != null && sh.partNodes.length > 0 ) {
			partNodes = new PartNode[sh.partNodes.length] ;  
			for ( int i = 0; i < sh.partNodes.length; i++ ) {
				// Each part is wrapped in a new PartNode, so this node's array is separate from
				// the hit's own array.
				partNodes[i] = new PartNode( sh.partNodes[i] ) ;
			}
		}
	}
	
	public String getContentSource() {
		return contentSource;
	}
	public void setContentSource(String contentSource) {
		this.contentSource = contentSource;
	}
	public String getDownloads() {
		return downloads;
	}
	public void setDownloads(String downloads) {
		this.downloads = downloads;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getManufacturer() {
		return manufacturer;
	}
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}
	public String getNormalizedValue() {
		return normalizedValue;
	}
	public void setNormalizedValue(String normalizedValue) {
		this.normalizedValue = normalizedValue;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public PartNode[] getPartNodes() {
		return this.partNodes ;
	}
	public void setPartNodes(PartNode[] partNode) {
		this.partNodes = partNode ;
	}

}
