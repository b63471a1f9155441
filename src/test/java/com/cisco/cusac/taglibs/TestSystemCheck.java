package com.cisco.cusac.taglibs;

import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * The caller's part in the banner tests: a check that reports an error twice and a warning.
 */
public class TestSystemCheck {
	public void check(ActionMessages messages) {
		messages.add(PageBanner.ERROR_KEY, new ActionMessage("error.disk"));
		messages.add(PageBanner.ERROR_KEY, new ActionMessage("error.disk"));
		messages.add(PageBanner.WARNING_KEY, new ActionMessage("warning.quota"));
		messages.add("disk", new ActionMessage("error.disk"));
	}
}
