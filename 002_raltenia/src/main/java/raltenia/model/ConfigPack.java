/*
 * Mutable pair of string fields, value and index, each kept exactly as set; index is a String, not
 * a number.
 */
package raltenia.model;

public class ConfigPack {

	private String value;
	private String index;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}
