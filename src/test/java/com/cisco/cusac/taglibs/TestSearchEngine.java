/*
 * Supplies a fixed search engine for the combo box tests: search ignores the servlet context,
 * request, criteria and collection name, and returns in list order each of the four names that
 * starts with the search string.
 */
package com.cisco.cusac.taglibs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The caller's part in the search tests: names that begin with the search string.
 */
public class TestSearchEngine implements ComboBoxSearchEngine {
	private static final List<String> NAMES = Arrays.asList("alice", "albert", "bob", "carol");

	public Collection search(ServletContext context, HttpServletRequest request, int searchCriteria,
			String searchString, String collectionName) {
		List<String> found = new ArrayList<String>();
		for (String name : NAMES) {
			// A null search string returns all four names, while "al" returns only alice and
			// albert.
			if (searchString == null || name.startsWith(searchString)) {
				found.add(name);
			}
		}
		return found;
	}
}
