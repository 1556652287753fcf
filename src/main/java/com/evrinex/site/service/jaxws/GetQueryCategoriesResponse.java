/*
 * Holds the CategoryNodes value returned by getQueryCategories, giving the
 * getQueryCategoriesResponse element name and a single-entry property order for binding.
 */
package com.evrinex.site.service.jaxws;

import com.evrinex.site.service.data.CategoryNodes;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.GeneratedWrapperBean;

/**
 * Wrapper object for the response of the SearchService web method 'getQueryCategories'.
 *
 */
public class GetQueryCategoriesResponse implements GeneratedWrapperBean {

  private CategoryNodes _retval;

  public CategoryNodes getReturn() {
    return _retval;
  }

  public void setReturn(CategoryNodes value) {
    this._retval = value;
  }

  public QName getWrapperQName() {
    return new QName("http://service.site.evrinex.com/", "getQueryCategoriesResponse");
  }

  /**
   * The only listed property is the one backed by getReturn and setReturn.
   */
  public String[] getPropertyOrder() {
    return new String[]{"return"};
  }
}
