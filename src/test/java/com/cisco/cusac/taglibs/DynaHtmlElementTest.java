/*
 * Checks that a nested DynaHtmlElementParam puts its name and value, unchanged in type, into the
 * enclosing element's context map. Outside an element it throws JspTagException.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import javax.servlet.jsp.JspTagException;

import org.junit.Test;

public class DynaHtmlElementTest extends TagTestSupport {

	@Test
	public void paramAddsItsPairToTheEnclosingElement() throws Exception {
		DynaHtmlElement element = tag(new DynaHtmlElement());
		element.doStartTag();
		DynaHtmlElementParam param = child(new DynaHtmlElementParam(), element);
		param.setName("size");
		param.setValue(3);
		param.doEndTag();
		assertEquals(3, element.context.get("size"));
	}

	@Test(expected = JspTagException.class)
	public void paramOutsideAnElementFails() throws Exception {
		tag(new DynaHtmlElementParam()).doEndTag();
	}
}
