/*
 * Hands out one lazily created ArticleServiceImpl shared by all callers; the synchronized getter
 * keeps concurrent first calls from creating two instances.
 */
package com.evrinex.dragonfly.services.article.manager;

import com.evrinex.dragonfly.services.article.ArticleService;
import com.evrinex.dragonfly.services.article.ArticleServiceImpl;

public class ArticleServiceFactory {

	private static ArticleService articleService = null;
	public static synchronized ArticleService getInstance() {
		
		if (articleService == null) {
			articleService = new ArticleServiceImpl();
		}
		return articleService;
	}
}
