package com.cisco.cusac.taglibs;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;

/**
 * 
 * DynaHtmlElement is the container for an html element
 * built dynamically; it collects the param names and values
 * added by nested DynaHtmlElementParam tags
 *
 */

public class DynaHtmlElement extends CoreBaseTag
{

	/**
	 * Collects the name/value pairs added by nested DynaHtmlElementParam tags. A repeated name
	 * keeps only the last value.
	 */
	Map context = new HashMap();
	
	
	public void addContext(Object key, Object value)
	{
		context.put(key, value);
	}

	
	/**
	 * reset context
	 */	
	@Override
	public int doStartTag() throws JspException
	{
		// Cleared at each start so that pairs from an earlier use of a reused tag instance do not
		// carry over.
		context.clear();
		
		return EVAL_BODY_BUFFERED;	
	}

}
