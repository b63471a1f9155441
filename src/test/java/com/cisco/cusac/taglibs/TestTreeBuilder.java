package com.cisco.cusac.taglibs;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * The caller's part in the tree tests: a root with "inbox" (children "inbox-new", "inbox-old")
 * and "settings".
 */
public class TestTreeBuilder implements TreeBuilder {
	public void buildTree(TreeControl control, ServletContext context, HttpServletRequest request) {
		TreeControlNode root = control.getRoot();
		TreeControlNode inbox = new TreeControlNode("inbox", null, "Inbox", null, null, null, false);
		root.addChild(inbox);
		inbox.addChild(new TreeControlNode("inbox-new", null, "New", null, "new.jsp", null, false));
		inbox.addChild(new TreeControlNode("inbox-old", null, "Old", null, "old.jsp", null, false));
		root.addChild(new TreeControlNode("settings", null, "Settings", null, "settings.jsp", null, false));
	}
}
