/*
 * Holds a named, typed, prioritised set of keywords plus an optional raw keyword text, and answers
 * whether a query term belongs to it. Entries are appended with addKeyword, and contain checks the
 * raw text before the individual keywords.
 */
package com.evrinex.dragonfly.api.keyword;

import com.evrinex.dragonfly.framework.util.StringUtil;

import java.util.ArrayList;

public class KeywordGroup {
    private String    name;
    private Keyword.EKeywordType type;
    private int                 priority;
    private ArrayList<Keyword> keywords;
    private String    keywordText;

    public KeywordGroup(String name, Keyword.EKeywordType type) {
        this.name = name;
        this.type = type;
        this.priority = 0;
        this.keywords = new ArrayList<Keyword>();
        this.keywordText = "";
    }

    public String getName() {
        return name;
    }

    public Keyword.EKeywordType getType() {
        return type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
    
    public void addKeyword(final Keyword keyword) {
    	keywords.add(keyword);
    }
    
    public void setKeywordText(final String text) {
    	keywordText = text;
    }
    
    public String getKeywordText() {
    	return keywordText;
    }
    
    /**
     * Returns false for null or empty input. Otherwise a substring hit in keywordText is enough,
     * so "bed" matches "kitchen|bedroom". Failing that, some keyword value must equal the text,
     * ignoring case.
     */
    public boolean contain(final String text) {
    	if (StringUtil.isEmpty(text)) {
    		return false;
    	}
    	
    	if (!StringUtil.isEmpty(keywordText)) {
    		if(keywordText.indexOf(text) != -1) {
    			return true;
    		}
    	}
    	
    	for (int i = 0; i < keywords.size(); i++) {
    		final Keyword keyword = keywords.get(i);
    		if (keyword.getValue().compareToIgnoreCase(text) == 0) {
    			return true;
    		}
		}
    	return false;
    }
    
    public void clearKeywords() {
    	keywords.clear();
    }
}
