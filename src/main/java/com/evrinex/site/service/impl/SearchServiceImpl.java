package com.evrinex.site.service.impl;

import com.evrinex.site.service.SearchService;
import com.evrinex.site.service.data.CategoryNode;
import com.evrinex.site.service.data.CategoryNodes;
import com.evrinex.site.service.data.ContentDetailsNode;
import com.evrinex.site.service.data.SearchResultsNode;

import org.codehaus.enunciate.modules.xfire_client.EnunciatedSOAPWebServiceImpl;

/**
 * Client proxy for the SearchService Web service of the Enunciated SEEK application.
 */
public class SearchServiceImpl extends EnunciatedSOAPWebServiceImpl implements SearchService {

  /**
   * The port that accesses the endpoint implementation.
   */
  private final SearchService proxy;

  /**
   * Construct a client proxy for the SearchService Web service.
   */
  public SearchServiceImpl() {
    this("http://localhost:9111/seek/soap/SearchServiceService");
  }

  /**
   * Construct a client proxy for the SearchService Web service.
   *
   * @param endpoint The endpoint to connect to.
   */
  public SearchServiceImpl(String endpoint) {
    super(SearchService.class, "1234170939557", endpoint);

    this.proxy = (SearchService) getProxy();
  }

  /**
   * Same as SearchService.execute(java.lang.String,java.lang.String,java.lang.String,java.lang.String[],java.lang.String,java.lang.String,int,int).
   *
   * @see SearchService#execute(java.lang.String,java.lang.String,java.lang.String,java.lang.String[],java.lang.String,java.lang.String,int,int)
   */
  @Override
  public SearchResultsNode execute(String source, String query, String category, String[] filters, String sortKey, String sortDir, int startAt, int maxResults) {
    return proxy.execute(source, query, category, filters, sortKey, sortDir, startAt, maxResults);
  }

  /**
   * Same as SearchService.getContentDetails(java.lang.String).
   *
   * @see SearchService#getContentDetails(java.lang.String)
   */
  @Override
  public ContentDetailsNode getContentDetails(String contentId) {
    return proxy.getContentDetails(contentId);
  }

  /**
   * Same as SearchService.executeQuery(java.lang.String).
   *
   * @see SearchService#executeQuery(java.lang.String)
   */
  @Override
  public SearchResultsNode executeQuery(String parameters) {
    return proxy.executeQuery(parameters);
  }

  /**
   * Same as SearchService.getQueryCategories(java.lang.String).
   *
   * @see SearchService#getQueryCategories(java.lang.String)
   */
  @Override
  public CategoryNodes getQueryCategories(String parameters) {
    return proxy.getQueryCategories(parameters);
  }

  /**
   * Same as SearchService.getCategory(java.lang.String,java.lang.String,java.lang.String[],java.lang.String,java.lang.String,int,int).
   *
   * @see SearchService#getCategory(java.lang.String,java.lang.String,java.lang.String[],java.lang.String,java.lang.String,int,int)
   */
  @Override
  public CategoryNode[] getCategory(String query, String category, String[] filters, String sortKey, String sortDir, int startAt, int maxResults) {
    return proxy.getCategory(query, category, filters, sortKey, sortDir, startAt, maxResults);
  }

}
