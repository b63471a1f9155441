package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import org.junit.Test;

public class TreeControlTagTest extends TagTestSupport {

	private String render(boolean showExpanders) throws Exception {
		TreeControl tree = new TreeControl(new TreeControlNode(TreeControlNode.ROOT_ID, null, "root", null, null, null, true));
		new TestTreeBuilder().buildTree(tree, servletContext, request);
		tree.selectNode("settings");
		servletContext.setAttribute("cusac-tree-control", tree);
		TreeControlTag tag = tag(new TreeControlTag());
		tag.setTree("cusac-tree-control");
		tag.setAction("treecontroller.do");
		tag.setShowExpanders(showExpanders);
		tag.doEndTag();
		return output();
	}

	@Test
	public void treeRendersTheExpandedNodesAsNestedLists() throws Exception {
		String html = render(false);
		assertTrue(html, html.startsWith("<ul class='tree-control tree-control-ltr'>"));
		assertTrue(html, html.contains("<a onClick=\"self.location.href='treecontroller.do?salt="));
		assertTrue(html, html.contains("&tree=inbox#inbox';\" name='inbox'>Inbox</a>"));
		assertTrue(html, html.contains("<li class='root selected'>"));
		assertTrue(html, html.contains("name='settings' target='' href='settings.jsp'>Settings</a>"));
		assertTrue(html, html.contains("&select=settings#settings"));
		assertFalse(html, html.contains("inbox-new"));
		assertFalse(html, html.contains("Expand all"));
	}

	@Test
	public void expandedChildrenAndExpanderLinksAreShown() throws Exception {
		TreeControl tree = new TreeControl(new TreeControlNode(TreeControlNode.ROOT_ID, null, "root", null, null, null, true));
		new TestTreeBuilder().buildTree(tree, servletContext, request);
		tree.findNode("inbox").setExpanded(true);
		request.setAttribute("tree", tree);
		TreeControlTag tag = tag(new TreeControlTag());
		tag.setTree("tree");
		tag.setAction("treecontroller.do?tree=${name}");
		tag.setShowExpanders(true);
		tag.doEndTag();
		String html = output();
		assertTrue(html, html.contains("&tree=expandall#expandall'>Expand all</a>&nbsp;|&nbsp;<a href='treecontroller.do?"));
		assertTrue(html, html.contains("&tree=collapseall#collapseall'>Collapse all</a>"));
		assertTrue(html, html.contains("<ul>\n<li class='normal'><a onClick=\"self.location.href='treecontroller.do?salt="));
		assertTrue(html, html.contains("name='inbox-new' target='' href='new.jsp'>New</a>"));
	}
}
