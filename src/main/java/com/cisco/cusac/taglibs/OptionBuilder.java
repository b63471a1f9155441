package com.cisco.cusac.taglibs;

import java.util.Collection;
import java.util.Map;

/**
 * Builds a collection of options from a map of arguments.
 */
public interface OptionBuilder {
	/**
	 * This method receives a map of arguments and returns a collection of
	 * options.
	 * 
	 * @param argMap
	 *            a map of argument name/value pairs.
	 * @return a collection of Option beans representing options
	 */
	public Collection buildOptions(Map argMap);
}
