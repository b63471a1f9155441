package com.cisco.cusac.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * DynaHtmlElementParam passes a param name and value
 * to the enclosing DynaHtmlElement
 *
 */

public class DynaHtmlElementParam extends CoreBaseTag
{
	private static final Log LOG = LogFactory.getLog(DynaHtmlElementParam.class);

	private String name;	

	private Object value;
	
	
	public Object getValue()
	{
		return value;
	}
	
	public void setValue(Object value)
	{
		this.value = value;
	}
	
	public DynaHtmlElementParam()
	{
		super();
	}

	public String getName() 
	{
		return name;
	}
	
	public void setName(String paramName) 
	{
		this.name = paramName;
	}

	/**
	 * adds name and value to the enclosing DynaHtmlElement
	 * @exception JspException if there is no enclosing DynaHtmlElement
	 */
	public int doEndTag() throws JspException
	{
		// Uses the nearest enclosing DynaHtmlElement. If there is none, the tag fails with
		// JspTagException instead of dropping the value.
		Tag t = findAncestorWithClass(this, DynaHtmlElement.class);
		if (null == t)
		{
			String err = "cannot embed this tag outside of a schedule tag"; 
			throw new JspTagException(err);
		}

		DynaHtmlElement parent = (DynaHtmlElement)t;
		// Added at end tag time. A param whose name repeats an earlier one replaces that earlier
		// value in the parent's map.
		parent.addContext(name, value);
 
		return EVAL_PAGE;
	}
}
