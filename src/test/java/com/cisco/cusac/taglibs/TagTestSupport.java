/*
 * Gives each test instance its own mock servlet context, request, response and page context. It
 * also has helpers that attach tags, and child tags, to that page and read back what they wrote.
 */
package com.cisco.cusac.taglibs;

import java.util.ResourceBundle;

import javax.servlet.jsp.tagext.Tag;

import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * A page for the tag tests: the test bundle in request scope under the library's default name,
 * and the page's output.
 */
public abstract class TagTestSupport {
	protected MockServletContext servletContext = new MockServletContext();
	protected MockHttpServletRequest request = new MockHttpServletRequest(servletContext);
	protected MockHttpServletResponse response = new MockHttpServletResponse();
	protected MockPageContext pageContext = new MockPageContext(servletContext, request, response);

	protected TagTestSupport() {
		// Expected URLs start with /app because of this context path; the bundle goes under the
		// attribute name the tags read.
		request.setContextPath("/app");
		request.setAttribute("GLOBALS_MESSAGES_KEY", ResourceBundle.getBundle("test_messages"));
	}

	protected <T extends Tag> T tag(T tag) {
		tag.setPageContext(pageContext);
		return tag;
	}

	protected <T extends Tag> T child(T tag, Tag parent) {
		tag.setParent(parent);
		return tag(tag);
	}

	protected String output() throws Exception {
		// Flushing the page writer first moves buffered tag output into the response.
		pageContext.getOut().flush();
		return response.getContentAsString();
	}
}
