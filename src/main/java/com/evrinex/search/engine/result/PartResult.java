package com.evrinex.search.engine.result;

/**
 * A family or one of its parts in a search hit: a title, a type and its attributes.
 */
public class PartResult {
	public String title;
	public String type;
	public AttributeResult[] attributes;
}
