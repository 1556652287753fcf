package com.evrinex.dragonfly.framework.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evrinex.dragonfly.services.catalog.data.Category;
import com.evrinex.dragonfly.services.catalog.manager.CatalogCache;
import com.evrinex.dragonfly.services.catalog.manager.SeekCatalogManager;
import com.evrinex.dragonfly.struts.WebAppServer;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * InitializeCatalog.main against the web app (its /dragonfly/json/initializecache through web.xml)
 * and the Seek catalog stand-in: the catalog cache of the locale then holds the root categories.
 * The locale de_DE is used by no other test.
 */
public class InitializeCatalogTest {

	@Test
	public void fillsTheCatalogCacheOfTheLocale() throws Exception {
		Field field = SeekCatalogManager.class.getDeclaredField("categoryCache");
		field.setAccessible(true);
		CatalogCache cache = (CatalogCache) field.get(null);
		assertNull(cache.getFromCache("de_de:FURNISH"));

		WebAppServer app = new WebAppServer();
		try {
			InitializeCatalog.main(new String[] { "localhost", String.valueOf(app.port()), "de_DE" });
		} finally {
			app.stop();
		}
		Category furnish = (Category) cache.getFromCache("de_de:FURNISH");
		assertNotNull(furnish);
		assertNotNull(cache.getFromCache("de_de:FURNISH/SOFAS"));
	}
}
