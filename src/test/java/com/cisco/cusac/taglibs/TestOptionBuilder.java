package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * The caller's part in the combo tests: one option for each param, the name as its value and the
 * param's value as its text.
 */
public class TestOptionBuilder implements OptionBuilder {
	public Collection buildOptions(Map argMap) {
		Collection<Option> options = new ArrayList<Option>();
		for (Object entry : new TreeMap(argMap).entrySet()) {
			Option option = new Option();
			option.setValue(String.valueOf(((Map.Entry) entry).getKey()));
			option.setText(String.valueOf(((Map.Entry) entry).getValue()));
			options.add(option);
		}
		return options;
	}
}
