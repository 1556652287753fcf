/*
 * Carries the SearchResultsNode result of the SearchService execute call, along with the XML
 * wrapper element name and the single property that holds the value.
 */
package com.evrinex.site.service.jaxws;

import com.evrinex.site.service.data.SearchResultsNode;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.GeneratedWrapperBean;

/**
 * Wrapper object for the response of the SearchService web method 'execute'.
 *
 */
public class ExecuteResponse implements GeneratedWrapperBean {

  private SearchResultsNode _retval;

  public SearchResultsNode getReturn() {
    return _retval;
  }

  public void setReturn(SearchResultsNode value) {
    this._retval = value;
  }

  public QName getWrapperQName() {
    return new QName("http://service.site.evrinex.com/", "executeResponse");
  }

  /**
   * Lists only 'return', the property exposed by getReturn and setReturn.
   */
  public String[] getPropertyOrder() {
    return new String[]{"return"};
  }
}
