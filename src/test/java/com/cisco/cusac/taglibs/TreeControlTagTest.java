/*
 * Renders TreeControlTag through TagTestSupport and checks fragments of the resulting HTML. The
 * constructor builds the tree with the support's servlet context and request. Each test stores
 * that tree either in the servlet context or as a request attribute, under the name passed to
 * setTree, then renders it with a given action URL and expander flag.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import org.junit.Test;

public class TreeControlTagTest extends TagTestSupport {
	private TreeControl tree = new TreeControl(new TreeControlNode(TreeControlNode.ROOT_ID, null, "root", null, null, null, true));

	public TreeControlTagTest() {
		new TestTreeBuilder().buildTree(tree, servletContext, request);
	}

	private String render(String action, boolean showExpanders) throws Exception {
		TreeControlTag tag = tag(new TreeControlTag());
		tag.setTree("cusac-tree-control");
		tag.setAction(action);
		tag.setShowExpanders(showExpanders);
		tag.doEndTag();
		return output();
	}

	@Test
	public void treeRendersTheExpandedNodesAsNestedLists() throws Exception {
		tree.selectNode("settings");
		servletContext.setAttribute("cusac-tree-control", tree);
		String html = render("treecontroller.do", false);
		// A node with children gets an onClick link to the action carrying a salt parameter and
		// tree=<name>, so clicking it toggles the node; a leaf gets an href to its page and a link
		// with select=<name>.
		assertTrue(html, html.startsWith("<ul class='tree-control tree-control-ltr'>"));
		assertTrue(html, html.contains("<a onClick=\"self.location.href='treecontroller.do?salt="));
		assertTrue(html, html.contains("&tree=inbox#inbox';\" name='inbox'>Inbox</a>"));
		assertTrue(html, html.contains("<li class='root selected'>"));
		assertTrue(html, html.contains("name='settings' target='' href='settings.jsp'>Settings</a>"));
		assertTrue(html, html.contains("&select=settings#settings"));
		// inbox is collapsed, so its children are not rendered, and with showExpanders false no
		// Expand all link is written.
		assertFalse(html, html.contains("inbox-new"));
		assertFalse(html, html.contains("Expand all"));
	}

	@Test
	public void expandedChildrenAndExpanderLinksAreShown() throws Exception {
		tree.findNode("inbox").setExpanded(true);
		request.setAttribute("cusac-tree-control", tree);
		String html = render("treecontroller.do?tree=${name}", true);
		// With showExpanders true, Expand all and Collapse all links to the action are written,
		// separated by a non-breaking bar.
		assertTrue(html, html.contains("&tree=expandall#expandall'>Expand all</a>&nbsp;|&nbsp;<a href='treecontroller.do?"));
		assertTrue(html, html.contains("&tree=collapseall#collapseall'>Collapse all</a>"));
		// Expanding inbox renders its children in a nested ul, each in an li with class normal.
		assertTrue(html, html.contains("<ul>\n<li class='normal'><a onClick=\"self.location.href='treecontroller.do?salt="));
		assertTrue(html, html.contains("name='inbox-new' target='' href='new.jsp'>New</a>"));
	}
}
