package com.cisco.cusac.example;

import com.cisco.cusac.taglibs.OptionBuilder;
import com.cisco.cusac.taglibs.beans.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds one option for each param it is given: the param's name is the option's value and the
 * param's value its text.
 */
public class ExampleOptionBuilder implements OptionBuilder {
	public Collection buildOptions(Map argMap) {
		Collection options = new ArrayList();
		for (Iterator it = new TreeMap(argMap).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Option option = new Option();
			option.setValue(String.valueOf(entry.getKey()));
			option.setText(String.valueOf(entry.getValue()));
			options.add(option);
		}
		return options;
	}
}
