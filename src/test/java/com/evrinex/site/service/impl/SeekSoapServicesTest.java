/*
 * Calls the search and taxonomy SOAP clients at the base address from the
 * com.evrinex.seek.soap.url setting and checks results from a fixed catalog. The search covers a
 * filtered search, a query by id, a category listing, and content details with parts and
 * attributes. The taxonomy covers a category's children and siblings.
 */
package com.evrinex.site.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.evrinex.dragonfly.framework.util.PropertiesManager;
import com.evrinex.site.service.data.CategoryNode;
import com.evrinex.site.service.data.ContentDetailsNode;
import com.evrinex.site.service.data.SearchResultsNode;

import org.junit.Test;

/**
 * The Seek SOAP clients SearchServiceImpl and TaxonomyServiceImpl against the Seek SOAP stand-in
 * (com.evrinex.seek.soap.url, bin/servers.d/52-seek-soap.sh) over the catalog data conf/seek-catalog.
 */
public class SeekSoapServicesTest {

	/**
	 * The service name is appended straight to the setting, so the setting must end with its own
	 * separator.
	 */
	private static String endpoint(String service) {
		return PropertiesManager.getProperties().getProperty("com.evrinex.seek.soap.url") + service;
	}

	@Test
	public void searchServiceFindsCategoriesAndDetailsOfTheCatalog() {
		SearchServiceImpl search = new SearchServiceImpl(endpoint("SearchServiceService"));
		// The material:fabric filter narrows the sofa search to exactly one hit.
		SearchResultsNode sofas = search.execute("acme", "sofa", "FURNISH", new String[] { "material:fabric" }, "title", "asc", 0, 10);
		assertEquals(1, sofas.getResultCount());
		assertEquals("SOFA-1", sofas.getHitsNode()[0].getId());
		assertEquals("Acme", sofas.getHitsNode()[0].getManufacturer());
		assertEquals("Oak dining chair", search.executeQuery("id:CHAIR-1").getHitsNode()[0].getTitle());

		CategoryNode[] furnish = search.getCategory("*", "FURNISH", new String[0], null, null, 0, 10);
		// Only the last value of the first category is checked, so the order in which the service
		// returns values matters.
		assertEquals("FURNISH/Sofas", furnish[0].getValues()[furnish[0].getValues().length - 1].getId());

		ContentDetailsNode sofa = search.getContentDetails("SOFA-1");
		assertEquals(2, sofa.getParts().length);
		assertEquals("width", sofa.getParts()[1].getAttributes()[1].getName());
		assertEquals("96", sofa.getParts()[1].getAttributes()[1].getValue());
		// An unknown id gives null rather than an empty node.
		assertNull(search.getContentDetails("NO-SUCH-ID"));
	}

	@Test
	public void taxonomyServiceGivesChildrenAndSiblingsOfACategory() {
		TaxonomyServiceImpl taxonomy = new TaxonomyServiceImpl(endpoint("TaxonomyServiceService"));
		assertEquals("FURNISH/Chairs,FURNISH/Sofas", taxonomy.getChildren("FURNISH"));
		// Children come back as one comma-separated string, and the siblings leave out the
		// category asked about.
		assertEquals("FURNISH/Chairs", taxonomy.getSiblings("FURNISH/Sofas"));
	}
}
