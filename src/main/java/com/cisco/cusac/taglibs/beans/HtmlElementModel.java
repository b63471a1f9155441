package com.cisco.cusac.taglibs.beans;

/**
 * This class represents a number of HTML elements which supports input from
 * user. It includes:
 * 
 * 1. Text -> TEXT, TEXTAREA 2. Selection -> SELECT, OPTION 3. Boolean ->
 * CHECKBOX, RADIO
 * 
 * In a series, all the elements shall be of same type (EG: selection)
 */
public class HtmlElementModel {
	/**
	 * With no constructor or accessors, these fields keep their defaults of 0 and null.
	 */
	private int elementType;

	private String name;

	private String value;

	private String id;
}
