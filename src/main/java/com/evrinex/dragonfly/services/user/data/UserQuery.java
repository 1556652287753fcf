package com.evrinex.dragonfly.services.user.data;

import java.util.List;
import java.util.Map;

/**
 * A user search: keyword, sort, page (offset, limit), value ranges keyed by
 * field name, and extra "field:value" conditions.
 */
public class UserQuery {
	private String keyword;
	/**
	 * The search sorts by order and sorter joined in that order; without both it is unsorted.
	 */
	private String order;
	private String sorter;
	private int offset;
	private int limit;
	private Map<String, UserQueryRange> ranges;
	private List<String> conditions;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getSorter() {
		return sorter;
	}

	public void setSorter(String sorter) {
		this.sorter = sorter;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public Map<String, UserQueryRange> getRanges() {
		return ranges;
	}

	public void setRanges(Map<String, UserQueryRange> ranges) {
		this.ranges = ranges;
	}

	public List<String> getConditions() {
		return conditions;
	}

	public void setConditions(List<String> conditions) {
		this.conditions = conditions;
	}
}
