/*
 * Checks a word against the list in the ForbiddenWords table. loadForbiddenWords serves the set
 * from the centralized cache and, on a miss, loads every description from the read database and
 * caches the result; isForbidden tests exact membership.
 */
package com.evrinex.dragonfly.util;

import com.evrinex.dragonfly.framework.cache.MCClient;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;

import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.ColumnListHandler;

public class ForbiddenWordUtil {	
	private static final String LOAD_FORBIDDEN_WORDS = "select description from ForbiddenWords";
	private static final String FORBIDDEN_WORDS_CACHE_KEY = "FORBIDDEN_WORDS_CACHE_KEY";	
	
	/**
	 * The match is exact and case-sensitive on the whole string. When no list is available it logs
	 * and returns false, so the word is allowed.
	 */
	public static boolean isForbidden(String word) throws Exception {
		Set<String> forbiddenWords = loadForbiddenWords();
		if (forbiddenWords == null || forbiddenWords.isEmpty()) {
			Logger.error(ForbiddenWordUtil.class, "fetch no forbidden word for db.");
			return false;
		}
		if (forbiddenWords.contains(word)) {			
			return true;
		} else {
			return false;
		}
	}
	
	@SuppressWarnings("unchecked")
	private static Set<String> loadForbiddenWords() throws Exception {
		Object forbiddenWords = MCClient.getCentralizedCache().get(
				FORBIDDEN_WORDS_CACHE_KEY);
		// Only a HashSet is accepted from the cache; any other value is treated as a miss and
		// reloaded.
		if (forbiddenWords != null && forbiddenWords instanceof HashSet) {
			return (HashSet) forbiddenWords;
		}
		try {			
			QueryRunner runner = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<String> results = (List<String>) runner.query(
					LOAD_FORBIDDEN_WORDS, new ColumnListHandler());
			// An empty table is never cached, so each later call queries the database again.
			if (results == null || results.isEmpty()) {
				return null;
			}
			Set<String> set = new HashSet<String>();
			for (String result : results) {
				set.add(result);
			}
			MCClient.getCentralizedCache().set(FORBIDDEN_WORDS_CACHE_KEY, set);
			return set;
		} catch (SQLException ex) {
			Logger.error(ForbiddenWordUtil.class, "Load ForbiddenWords ERROR!", ex);
			return null;
		}		
	}
}
