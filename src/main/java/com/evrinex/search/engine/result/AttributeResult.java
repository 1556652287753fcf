package com.evrinex.search.engine.result;

/**
 * One attribute of a part in a search hit: its name, label, value, display value (bin) and
 * whether the value is numeric.
 */
public class AttributeResult {
	public String name;
	public String label;
	public String value;
	public String bin;
	public boolean isNumeric;
}
