package com.cisco.cusac.example;

import com.cisco.cusac.taglibs.PageBanner;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The check that the index page's systemCheck tag runs: it reports an error and a warning.
 */
public class ExampleSystemCheck {
	public void check(ActionMessages messages) {
		messages.add(PageBanner.ERROR_KEY, new ActionMessage("check.error.backup"));
		messages.add(PageBanner.WARNING_KEY, new ActionMessage("check.warning.disk"));
	}
}
