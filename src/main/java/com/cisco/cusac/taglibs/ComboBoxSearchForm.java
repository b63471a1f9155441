/*
 * Holds the state of a combo-box search as a Struts validator form bean. It carries the query
 * inputs (search string, limit, engine, scope, criteria), display options such as multiple and
 * showSearchCriteria, and the result collection with a flag for an exceeded maximum. Each property
 * is an independent getter/setter pair with no validation or coupling between fields, so nothing
 * keeps result, maxResults and maxResultsExceeded consistent with each other. toString gives a
 * one-line dump for logging.
 */
package com.cisco.cusac.taglibs;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.struts.validator.ValidatorActionForm;

/**
 * ComboBoxSearchForm.java - Command bean for tag library
 * 
 */

public class ComboBoxSearchForm extends ValidatorActionForm {

	private String action;
	private String searchLimit;
	private String searchString;
	private String subButton;
	private boolean multiple;
	private String searchEngine;
	private String searchScope;
	/**
	 * Defaults to 0, and setMaxResults accepts any int unchecked, so zero or negative limits reach
	 * callers as given.
	 */
	private int maxResults;
	/**
	 * Not derived from result's size or maxResults; it changes only through setMaxResultsExceeded
	 * and starts false.
	 */
	private boolean maxResultsExceeded;
	private int searchCriteria;
	private boolean showSearchCriteria;
	private String collectionName;
	private String parentElementId;
	/**
	 * Raw Collection: element type is not enforced, so readers must cast whatever setResult
	 * stored.
	 */
	private Collection result;

	/**
	 * Constructor for the ComboBoxSearchForm.
	 */
	public ComboBoxSearchForm() {
		// Starts result as an empty list so getResult is non-null on a fresh form; only
		// setResult(null) makes it null again.
		result = new ArrayList();
	}
	
	public String getAction() {
		return action;
	}

	public String getSubButton() {
		return subButton;
	}

	public void setAction(String string) {
		action = string;
	}

	public void setSubButton(String string) {
		subButton = string;
	}

	public String getSearchLimit() {
		return searchLimit;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchLimit(String string) {
		searchLimit = string;
	}

	public void setSearchString(String string) {
		searchString = string;
	}
	
	public Collection getResult() {
		return result;
	}

	/**
	 * Stores the given reference itself, so later changes to that collection by the caller show
	 * through getResult.
	 */
	public void setResult(Collection collection) {
		result = collection;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean b) {
		multiple = b;
	}

	public String getParentElementId() {
		return parentElementId;
	}

	public void setParentElementId(String string) {
		parentElementId = string;
	}

	public String getSearchEngine() {
		return searchEngine;
	}

	public void setSearchEngine(String string) {
		searchEngine = string;
	}

	public String getSearchScope() {
		return searchScope;
	}

	public void setSearchScope(String string) {
		searchScope = string;
	}

	public int getMaxResults() {
		return maxResults;
	}

	public int getSearchCriteria() {
		return searchCriteria;
	}

	/**
	 * set the max numbers of results to be displayed
	 * @param maxResults
	 */
	public void setMaxResults(int maxResults) {
		this.maxResults = maxResults;
	}

	/**
	 * @param searchCriteria
	 */
	public void setSearchCriteria(int searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	public boolean isShowSearchCriteria() {
		return showSearchCriteria;
	}

	/**
	 * @param showSearchCriteria
	 */
	public void setShowSearchCriteria(boolean showSearchCriteria) {
		this.showSearchCriteria = showSearchCriteria;
	}

	/**
	 * there are more then max results
	 */
	public boolean isMaxResultsExceeded() {
		return maxResultsExceeded;
	}

	/**
	 * there are more then max results
	 * @param maxResultsExceed
	 */
	public void setMaxResultsExceeded(boolean maxResultsExceed) {
		this.maxResultsExceeded = maxResultsExceed;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/**
	 * @param collectionName
	 */
	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	/**
	 * Prints the scalar fields in declaration order separated by ';', with null Strings shown as
	 * "null", e.g. ComboBoxSearchForm[action=null;searchLimit=10;...;collectionName=null];
	 * parentElementId and result are not included.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("ComboBoxSearchForm[");
		sb.append("action=");
		sb.append(this.action);
		sb.append(";searchLimit=");
		sb.append(this.searchLimit);
		sb.append(";searchString=");
		sb.append(this.searchString);
		sb.append(";subButton=");
		sb.append(this.subButton);
		sb.append(";multiple=");
		sb.append(this.multiple);
		sb.append(";searchEngine=");
		sb.append(this.searchEngine);
		sb.append(";searchScope=");
		sb.append(this.searchScope);
		sb.append(";maxResults=");
		sb.append(this.maxResults);
		sb.append(";maxResultsExceeded=");
		sb.append(this.maxResultsExceeded);
		sb.append(";searchCriteria=");
		sb.append(this.searchCriteria);
		sb.append(";showSearchCriteria=");
		sb.append(this.showSearchCriteria);
		sb.append(";collectionName=");
		sb.append(this.collectionName);
		sb.append("]");
		return (sb.toString());
	}
	
}
