package com.cisco.cusac.taglibs.beans;

/**
 * Reusable Bean for SELECT list It supports <code>value</code> and associated
 * <code>text</code>
 */

public class Option {
	/**
	 * Both fields start null. Text must be set before sorting with OptionTextComparator.
	 */
	private String value;

	private String text;

	public String getText() {
		return this.text;
	}

	public String getValue() {
		return this.value;
	}

	public void setText(String string) {
		this.text = string;
	}

	public void setValue(String string) {
		this.value = string;
	}

}
