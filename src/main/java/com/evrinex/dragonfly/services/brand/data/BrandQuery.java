/*
 * Carries the filter, field, sort and paging settings for one brand content search.
 * BrandServiceUtil.buildBrandQuery fills it from a URL fragment, and the search layer reads it
 * back through the getters.
 */
package com.evrinex.dragonfly.services.brand.data;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *  Query
 */
public class BrandQuery {
    /**
     * Names the search core; BrandServiceUtil sets it to the family core.
     */
    private String core;
    private String brandName;
    private String categoryTag;
    private String itemType1;
    /**
     * Single values here, but itemType3 holds a list that buildBrandQuery fills from "#"-separated
     * parts.
     */
    private String itemType2;
    private List<String> itemType3;
    private List<String> fields;
    /**
     * Kept as a string; buildBrandQuery sets it to "true" for the "new" view.
     */
    private String isNew;
    private String groupField;
    /**
     * Holds an already formatted clause such as "categoryTag:X", not raw user text.
     */
    private String keyword;

  /**
   * The sort suffix is the creation date in yyyyMMdd form, so queries built on the same day share
   * one sort string and a query built the next day gets a different one.
   */
  private String sort="Viewable+desc,random_"+new SimpleDateFormat("yyyyMMdd").format(new Date().getTime())+"+desc";
  /**
   * Paging defaults to the first 12 rows.
   */
  private int start = 0;
  private int rows = 12;

    public void setCore(String core){
        this.core=core;
    }

    public String getCore(){
        return this.core;
    }
  public void setSort(String sort){
    this.sort=sort;
  }

  public String getSort() {
    return this.sort;
  }

    public void setBrandName(String brandName){
        this.brandName=brandName;
    }

    public String getBrandName(){
        return this.brandName;
    }

    public void setCategoryTag(String categoryTag){
        this.categoryTag=categoryTag;
    }

    public String getCategoryTag(){
        return this.categoryTag;
    }

    public void setItemType1(String itemType1){
        this.itemType1=itemType1;
    }

    public String getItemType1(){
        return this.itemType1;
    }

    public void setItemType2(String itemType2){
        this.itemType2=itemType2;
    }

    public String getItemType2(){
        return this.itemType2;
    }

    public void setItemType3(List<String> itemType3){
        this.itemType3=itemType3;
    }

    public List<String> getItemType3(){
        return this.itemType3;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public List<String> getFields() {
        return this.fields;
    }

    public void setIsNew(String isNew) {
        this.isNew=isNew;
    }

    public String getIsNew(){
        return this.isNew;
    }

    public void setGroupField(String groupField){
        this.groupField=groupField;
    }

    public String getGroupField(){
        return this.groupField;
    }

    public void setKeyword(String keyword){
        this.keyword=keyword;
    }

    public String getKeyword(){
        return this.keyword;
    }

  public void setStart(int start){
    this.start=start;
  }

  public int getStart(){
    return this.start;
  }

  public void setRows(int rows){
    this.rows=rows;
  }

  public int getRows(){
    return this.rows;
  }
}
