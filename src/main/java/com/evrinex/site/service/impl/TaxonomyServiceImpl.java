package com.evrinex.site.service.impl;

import com.evrinex.site.service.TaxonomyService;

import org.codehaus.enunciate.modules.xfire_client.EnunciatedSOAPWebServiceImpl;

/**
 * Client proxy for the TaxonomyService Web service.
 */
public class TaxonomyServiceImpl extends EnunciatedSOAPWebServiceImpl implements TaxonomyService {

  /**
   * The port that accesses the endpoint implementation.
   */
  private final TaxonomyService proxy;

  /**
   * Construct a client proxy for the TaxonomyService Web service.
   */
  public TaxonomyServiceImpl() {
    this("http://localhost:9111/seek/soap/TaxonomyServiceService");
  }

  /**
   * Construct a client proxy for the TaxonomyService Web service.
   *
   * @param endpoint The endpoint to connect to.
   */
  public TaxonomyServiceImpl(String endpoint) {
    super(TaxonomyService.class, "1234170939557", endpoint);

    this.proxy = (TaxonomyService) getProxy();
  }

  /**
   * Same as TaxonomyService.getSiblings(java.lang.String).
   *
   * @see TaxonomyService#getSiblings(java.lang.String)
   */
  @Override
  public String getSiblings(String paramaters) {
    return proxy.getSiblings(paramaters);
  }

  /**
   * Same as TaxonomyService.getChildren(java.lang.String).
   *
   * @see TaxonomyService#getChildren(java.lang.String)
   */
  @Override
  public String getChildren(String paramaters) {
    return proxy.getChildren(paramaters);
  }

}
