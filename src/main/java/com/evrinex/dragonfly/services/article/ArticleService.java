/*
 * Declares article operations: saving returns an identifier string, update and delete report
 * success, and lookup takes a cmsId and category.
 */
package com.evrinex.dragonfly.services.article;

import com.evrinex.dragonfly.services.article.data.Article;

public interface ArticleService {
	public String saveArticle(Article article, String ssoUserId);

	public boolean updateArticle(Article article, String userId, String ssoUserId);

	public Article getArticle(String cmsId, String category);

	public boolean deleteArticle(Article article, String ssoUserId);
}
