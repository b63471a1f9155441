/*
 * Checks PageBanner, which draws errors, warnings and information messages in a Status fieldset,
 * each with a theme icon. The messages come from a SystemCheck tag that runs the named method of a
 * given class, and from an ActionMessages object put in request scope.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.junit.Test;

public class PageBannerTest extends TagTestSupport {

	private String banner(String name) throws Exception {
		SystemCheck check = tag(new SystemCheck());
		check.setClazz(TestSystemCheck.class.getName());
		check.setMethod("check");
		// The check's messages reach the banner without the test putting them in scope.
		check.doEndTag();
		ActionMessages info = new ActionMessages();
		info.add(PageBanner.MESSAGE_KEY, new ActionMessage("info.saved"));
		request.setAttribute("GLOBALS_MESSAGE_KEY", info);
		PageBanner banner = tag(new PageBanner());
		banner.setTheme("blue");
		banner.setName(name);
		banner.doStartTag();
		return output();
	}

	@Test
	public void bannerDrawsTheCheckedErrorsWarningsAndInformation() throws Exception {
		String html = banner(null);
		assertTrue(html, html.startsWith("<div id='pageBanner'>\r\n<fieldset><legend>Status</legend>"));
		String error = "<img src=\"/app/themes/blue/Stop16.gif\" title=\"error\">&nbsp;&nbsp;Disk full";
		// The error must be drawn exactly once. Errors come before warnings, and warnings before
		// information.
		assertEquals(html, 1, html.split(error, -1).length - 1);
		assertTrue(html.contains("<img src=\"/app/themes/blue/Warning16.gif\" title=\"warning\">&nbsp;&nbsp;Quota low"));
		assertTrue(html.contains("<img src=\"/app/themes/blue/Information16.gif\" title=\"message\">&nbsp;&nbsp;Saved"));
		assertTrue(html.indexOf("Disk full") < html.indexOf("Quota low"));
		assertTrue(html.indexOf("Quota low") < html.indexOf("Saved"));
	}

	@Test
	public void bannerWithANameShowsOnlyThoseMessages() throws Exception {
		// Naming disk keeps only the error; the warning and the information are left out.
		String html = banner("disk");
		assertTrue(html, html.contains("Stop16.gif\" title=\"error\">&nbsp;&nbsp;Disk full"));
		assertFalse(html.contains("Quota low"));
		assertFalse(html.contains("Saved"));
	}

	@Test
	public void bannerWithNothingInScopeWritesTheEmptyDiv() throws Exception {
		// With no messages anywhere only the empty div is written, with its CRLF line ends.
		PageBanner banner = tag(new PageBanner());
		banner.doStartTag();
		assertEquals("<div id='pageBanner'>\r\n\r\n</div>", output());
	}
}
