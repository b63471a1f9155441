package com.cisco.cusac.taglibs.beans;

import java.util.Comparator;

/**
 * Compares two option objects. Sorts based on the getText() method
 */
public class OptionTextComparator implements Comparator<Option> {

	public int compare(Option o1, Option o2) {

		if (o1 == null && o2 == null) {
			return (0);
		}

		if (o1 == null && o2 != null) {
			return (-1);
		}

		if (o2 == null && o1 != null) {
			return (1);
		}

		return (o1.getText().compareTo(o2.getText()));
	}
}
