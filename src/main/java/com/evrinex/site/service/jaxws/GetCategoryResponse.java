/*
 * Carries the CategoryNode array returned by getCategory, for use in binding the
 * getCategoryResponse element. The array can be set whole through setReturn or built up one node
 * at a time through addToReturn.
 */
package com.evrinex.site.service.jaxws;

import com.evrinex.site.service.data.CategoryNode;

import javax.xml.namespace.QName;

import org.codehaus.enunciate.modules.xfire_client.GeneratedWrapperBean;

/**
 * Wrapper object for the response of the SearchService web method 'getCategory'.
 *
 */
public class GetCategoryResponse implements GeneratedWrapperBean {

  private CategoryNode[] _retval;

  public CategoryNode[] getReturn() {
    return _retval;
  }

  public void setReturn(CategoryNode[] value) {
    this._retval = value;
  }

  /**
   * Each call allocates an array one element longer and copies the old entries into it. A null
   * field becomes length 1, and three calls give length 3 with the items in call order.
   */
  public void addToReturn(CategoryNode item) {
    if (this._retval == null) {
      this._retval = new CategoryNode[1];
    }
    else {
      Object[] oldArray = this._retval;
      this._retval = new CategoryNode[_retval.length+1];
      System.arraycopy(oldArray, 0, _retval, 0, oldArray.length);
    }
    this._retval[_retval.length-1] = item;
  }

  public QName getWrapperQName() {
    return new QName("http://service.site.evrinex.com/", "getCategoryResponse");
  }

  public String[] getPropertyOrder() {
    return new String[]{"return"};
  }
}
