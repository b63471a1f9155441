/*
 * Matches a fixed list of surnames against a search string under one of four criteria and returns
 * each match as an Option. The Option's value is the name's 1-based position in the list and its
 * text is the name. Any other criteria value matches every name.
 */
package com.cisco.cusac.example;

import com.cisco.cusac.taglibs.ComboBoxSearchEngine;
import com.cisco.cusac.taglibs.beans.Option;

import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Searches a fixed list of people by the five search criteria. The results are Option beans,
 * the same kind of bean the index page's combo lists.
 */
public class ExampleSearchEngine implements ComboBoxSearchEngine {
	private static final String[] PEOPLE = { "Adams", "Baker", "Brown", "Carter", "Clark", "Davis",
			"Evans", "Fisher", "Garcia", "Green", "Hall", "Harris", "Jackson", "Johnson", "King",
			"Lewis", "Martin", "Miller", "Moore", "Nelson", "Parker", "Robinson", "Scott", "Smith",
			"Taylor", "Thomas", "Turner", "Walker", "White", "Wilson" };

	public Collection search(ServletContext context, HttpServletRequest request, int searchCriteria,
			String searchString, String collectionName) {
		// A null search string becomes empty, and the begins-with, ends-with and contains criteria
		// then match every name. Trimming and lowercasing, with each name lowercased too, make the
		// match case-insensitive.
		String wanted = searchString == null ? "" : searchString.trim().toLowerCase();
		Collection found = new ArrayList();
		for (int i = 0; i < PEOPLE.length; i++) {
			String name = PEOPLE[i].toLowerCase();
			boolean match;
			switch (searchCriteria) {
			case SEARCH_CRITERIA_BEGINS_WITH:
				match = name.startsWith(wanted);
				break;
			case SEARCH_CRITERIA_ENDS_WITH:
				match = name.endsWith(wanted);
				break;
			case SEARCH_CRITERIA_CONTAINS:
				match = name.indexOf(wanted) >= 0;
				break;
			case SEARCH_CRITERIA_IS_EXACTLY:
				match = name.equals(wanted);
				break;
			default:
				match = true;
			}
			if (match) {
				Option option = new Option();
				// Positions count from one, so Adams gets "1" and Wilson "30"; the text keeps the
				// name's capitals.
				option.setValue(String.valueOf(i + 1));
				option.setText(PEOPLE[i]);
				found.add(option);
			}
		}
		return found;
	}
}
