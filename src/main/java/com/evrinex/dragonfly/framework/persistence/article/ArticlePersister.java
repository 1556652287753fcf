/*
 * Reads and writes rows of the Article table through static methods, each building a fresh
 * QueryRunner over a data source from DataSourceUtil. The lookup by id and all writes use the
 * write data source, while the lookup by cms id and category uses the read one. Selected rows
 * arrive as column-name maps that convert2Article copies into new Article objects. Reads, insert
 * and update log an SQLException and rethrow it as PersistenceException, while the two deletes
 * only log it and return 0.
 */
package com.evrinex.dragonfly.framework.persistence.article;

import com.evrinex.dragonfly.framework.exception.PersistenceException;
import com.evrinex.dragonfly.framework.persistence.util.DataSourceUtil;
import com.evrinex.dragonfly.framework.util.Logger;
import com.evrinex.dragonfly.services.article.data.Article;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.handlers.MapListHandler;

public class ArticlePersister {

	private static final String QUERY_ARTICLE_BY_ID = "select id, userId, cmsId, category, title, description, imageUrl, viewUrl, createDateTime, lastUpdateTime, adaAssetId from Article where id = ?";
	private static final String QUERY_ARTICLE_BY_CMS = "select id, userId, cmsId, category, title, description, imageUrl, viewUrl, createDateTime, lastUpdateTime, adaAssetId from Article where cmsid = ? and category = ?";
	/**
	 * Update leaves userId, cmsId, category, viewUrl and createDateTime untouched. roomType is
	 * written here and on insert, but neither select reads it back, so convert2Article never sets
	 * it.
	 */
	private static final String UPDATE_ARTICLE = "update Article set title = ?, description = ?, imageUrl = ?, lastUpdateTime = ?, roomType = ? where id = ?";
	/**
	 * Placeholder order puts viewUrl before description, and saveArticle passes its values in
	 * exactly this order, so the two must change together.
	 */
	private static final String INSERT_ARTICLE = "insert Article(id, userId, cmsId, category, title, viewUrl, description, imageUrl, createDateTime, lastUpdateTime, roomType) values (?,?,?,?,?,?,?,?,?,?,?)";
	private static final String DELETE_ARTICLE_BY_ID = "delete from Article where id = ?";
	private static final String DELETE_ARTICLE_BY_CMS = "delete from Article where cmsid = ?";

	/**
	 * get article by article id
	 * 
	 * @param id
	 * @return
	 * @throws PersistenceException
	 */
	public static Article getArticle(String id) throws PersistenceException {
		// With no matching row the caller gets this empty Article rather than null. An SQL error
		// is logged and thrown as PersistenceException.
		Article article = new Article();
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			List<Map<String, Object>> mapList = run.query(QUERY_ARTICLE_BY_ID, new MapListHandler(), id);
			if (mapList != null && !mapList.isEmpty()) {
				// If several rows share the id, only the first one returned is converted.
				article = convert2Article(mapList.get(0));
			}
		} catch (SQLException ex) {
			Logger.error(ArticlePersister.class, "getArticle ERROR!! id=" + id, ex);
			throw new PersistenceException("getArticle ERROR!! id=" + id, ex);
		}

		return article;
	}

	/**
	 * get articles by cmsid and category
	 * 
	 * @param cmsId
	 * @param category
	 * @return
	 * @throws PersistenceException
	 */
	@SuppressWarnings("unchecked")
	public static List<Article> getArticleByCMS(String cmsId, String category) throws PersistenceException {
		List<Article> articles = new ArrayList<Article>();

		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getReadDataSource());
			List<Map<String, Object>> mapList = run.query(QUERY_ARTICLE_BY_CMS, new MapListHandler(), cmsId, category);
			// MapListHandler yields an empty list when nothing matches, so this loop then adds
			// nothing and an empty list is returned.
			for (Map<String, Object> map : mapList) {
				articles.add(convert2Article(map));
			}
			return articles;
		} catch (SQLException ex) {
			Logger.error(ArticlePersister.class, "getArticleByCMS ERROR!! cmsId=" + cmsId + ", category=" + category, ex);
			throw new PersistenceException("getArticleByCMS ERROR!! cmsId=" + cmsId + ", category=" + category, ex);
		}
	}

	/**
	 * save a article
	 * 
	 * @param article
	 * @return
	 * @throws PersistenceException
	 */
	public static int saveArticle(Article article) throws PersistenceException {
		int inserts = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// adaAssetId is not part of the insert; CommunityPersister.saveIassetForArticleId
			// writes that column separately.
			inserts = run.update(INSERT_ARTICLE, article.getId(), article.getUserId(), article.getCmsId(), article.getCategory(),
					article.getTitle(), article.getViewUrl(), article.getDescription(), article.getImageUrl(), article.getCreateDateTime(),
					article.getLastUpdateTime(), article.getRoomTypeID());
			return inserts;
		} catch (SQLException ex) {
			Logger.error(ArticlePersister.class, "saveArticle ERROR!! cmsId=" + article.getCmsId() + ", category=" + article.getCategory(), ex);
			throw new PersistenceException("saveArticle ERROR!! cmsId=" + article.getCmsId() + ", category=" + article.getCategory(), ex);
		}
	}

	/**
	 * update a Article
	 * 
	 * @param article
	 * @return
	 * @throws PersistenceException
	 */
	public static int updateArticle(Article article) throws PersistenceException {
		int updates = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// Rows are matched by id alone, so a return of 0 means no article had that id.
			updates = run.update(UPDATE_ARTICLE, article.getTitle(), article.getDescription(), article.getImageUrl(), article.getLastUpdateTime(), article.getRoomTypeID(),
					article.getId());
			return updates;
		} catch (SQLException ex) {
			Logger.error(ArticlePersister.class, "updateArticle ERROR!! cmsId=" + article.getCmsId() + ", category=" + article.getCategory(), ex);
			throw new PersistenceException("updateArticle ERROR!! cmsId=" + article.getCmsId() + ", category=" + article.getCategory(), ex);
		}
	}

	public static int deleteArticle(String id) throws PersistenceException {
		int delete = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// Unlike the reads, an SQLException here is logged and not rethrown, so a failed
			// delete returns 0, the same as an id that matched nothing.
			delete = run.update(DELETE_ARTICLE_BY_ID, id);
		} catch (SQLException ex) {
			Logger.error(ArticlePersister.class, "getArticle ERROR!! id=" + id, ex);
		}
		return delete;
	}

	public static int deleteArticleByCMS(String cmsId) throws PersistenceException {
		int delete = 0;
		try {
			QueryRunner run = new QueryRunner(DataSourceUtil.getWriteDataSource());
			// Deletes every article with this cms id, across all categories, and returns how many
			// rows went.
			delete = run.update(DELETE_ARTICLE_BY_CMS, cmsId);
		} catch (SQLException ex) {
			Logger.error(ArticlePersister.class, "getArticle ERROR!! id=" + cmsId, ex);
		}
		return delete;
	}

	/**
	 * Copies each selected column by its name. The casts expect the driver to return String and
	 * Date values, and java.sql.Timestamp passes the Date cast because it is a subclass. A column
	 * absent from the map leaves its field null.
	 */
	private static Article convert2Article(Map<String, Object> map) {
		Article article = new Article();
		article.setId((String) map.get("id"));
		article.setUserId((String) map.get("userId"));
		article.setCmsId((String) map.get("cmsId"));
		article.setCategory((String) map.get("category"));
		article.setTitle((String) map.get("title"));
		article.setDescription((String) map.get("description"));
		article.setImageUrl((String) map.get("imageUrl"));
		article.setCreateDateTime((Date) map.get("createDateTime"));
		article.setLastUpdateTime((Date) map.get("lastUpdateTime"));
		article.setAdaAssetId((String) map.get("adaAssetId"));
		article.setViewUrl((String) map.get("viewUrl"));
		return article;
	}

}
