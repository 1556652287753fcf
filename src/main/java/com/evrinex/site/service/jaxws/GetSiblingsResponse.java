/*
 * Holds the String result of the TaxonomyService getSiblings call, with the getSiblingsResponse
 * element name and the one-property order used to bind it.
 */
package com.evrinex.site.service.jaxws;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.GeneratedWrapperBean;

/**
 * Wrapper object for the response of the TaxonomyService web method 'getSiblings'.
 *
 */
public class GetSiblingsResponse implements GeneratedWrapperBean {

  private String _retval;

  public String getReturn() {
    return _retval;
  }

  public void setReturn(String value) {
    this._retval = value;
  }

  public QName getWrapperQName() {
    return new QName("http://service.site.evrinex.com/", "getSiblingsResponse");
  }

  /**
   * Only 'return' is listed, matching the single accessor pair.
   */
  public String[] getPropertyOrder() {
    return new String[]{"return"};
  }
}
