/*
 * Wraps the ContentDetailsNode returned by getContentDetails so it can be bound to the
 * getContentDetailsResponse element, which holds a single 'return' property.
 */
package com.evrinex.site.service.jaxws;

import com.evrinex.site.service.data.ContentDetailsNode;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.GeneratedWrapperBean;

/**
 * Wrapper object for the response of the SearchService web method 'getContentDetails'.
 *
 */
public class GetContentDetailsResponse implements GeneratedWrapperBean {

  private ContentDetailsNode _retval;

  public ContentDetailsNode getReturn() {
    return _retval;
  }

  public void setReturn(ContentDetailsNode value) {
    this._retval = value;
  }

  public QName getWrapperQName() {
    return new QName("http://service.site.evrinex.com/", "getContentDetailsResponse");
  }

  /**
   * Lists the one property, read and written through getReturn and setReturn.
   */
  public String[] getPropertyOrder() {
    return new String[]{"return"};
  }
}
