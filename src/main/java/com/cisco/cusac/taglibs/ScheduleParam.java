/*
 * Passes a named value to the enclosing schedule tag: when this tag ends, it finds the nearest
 * Schedule ancestor and hands its name and value to that tag's addContext, or throws a
 * JspTagException if none exists.
 */
package com.cisco.cusac.taglibs;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * this tag acts as a parameter to the schedule tag
 */
public class ScheduleParam extends CoreBaseTag
{
	private static final Log LOG = LogFactory.getLog(ScheduleParam.class);
	
	private String name;
	private Object value;
	
	
	public Object getValue() {
		return value;
	}
	public void setValue(Object _value) {
		this.value = _value;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
	public int doEndTag() throws JspException {		
		// Searches outward through all enclosing tags, so the Schedule need not be the direct
		// parent.
		Tag t = findAncestorWithClass(this, Schedule.class);
		
		if ( t == null ) {
			throw new JspTagException("cannot embed this tag outside of a schedule tag");
		}
		
		Schedule parent = (Schedule) t;
		parent.addContext( this.name, this.value );
		
		return EVAL_PAGE;
	}
}
