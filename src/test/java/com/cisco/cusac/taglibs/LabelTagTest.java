/*
 * Checks that LabelTag writes a label element whose text is looked up by key in the bundle the
 * test page keeps in request scope.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.jsp.JspException;

import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class LabelTagTest extends TagTestSupport {

	private String label(String key) throws Exception {
		LabelTag label = tag(new LabelTag());
		label.setFor("name");
		label.setKey(key);
		label.doStartTag();
		return output();
	}

	@Test
	public void labelWritesTheTextOfItsKey() throws Exception {
		assertEquals("<label for=\"name\">Name</label>", label("label.name"));
	}

	@Test
	public void messageUsesTheBundleOfAMatchingClientLocale() throws Exception {
		// Wrapping the request makes French the client's only locale, which switches the lookup to
		// the French text.
		pageContext = new MockPageContext(servletContext, new HttpServletRequestWrapper(request) {
			public Enumeration<Locale> getLocales() {
				return Collections.enumeration(Collections.singletonList(Locale.FRENCH));
			}
		}, response);
		assertEquals("<label for=\"name\">Nom</label>", label("label.name"));
	}

	@Test
	public void messageFallsBackToTheKeyOrTheDefault() throws Exception {
		// An unknown key is printed as the label text itself.
		assertEquals("<label for=\"name\">no.such.key</label>", label("no.such.key"));
		LabelTag tag = tag(new LabelTag());
		// message returns the given default for an unknown key, and also for a known key when
		// arguments are passed.
		assertEquals("plain", tag.message("plain", "no.such.key"));
		assertEquals("plain", tag.message("plain", "label.name", new Object[] { "x" }));
	}

	@Test(expected = JspException.class)
	public void messageWithoutABundleInScopeFails() throws Exception {
		// Without the bundle attribute the tag throws JspException.
		request.removeAttribute("GLOBALS_MESSAGES_KEY");
		label("label.name");
	}
}
