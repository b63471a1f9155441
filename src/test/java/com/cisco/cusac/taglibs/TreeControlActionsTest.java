/*
 * Tests the two tree actions against Spring mock servlet objects. The controller tests build a
 * tree with TestTreeBuilder, store it under "cusac-tree-control", and send one request parameter
 * per action run, checking node state after each run. The setup tests bind an ActionContext with
 * or without a page context, then check whether the action builds and stores a tree from the
 * "treebuilderclasses" init parameter. The context and request are shared fields, so control
 * clears the parameters after each call and the action context is cleared after each test.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import com.opensymphony.xwork2.ActionContext;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

public class TreeControlActionsTest {
	private MockServletContext context = new MockServletContext();
	private MockHttpServletRequest request = new MockHttpServletRequest(context);

	/**
	 * setup binds an ActionContext, and clearing it after each test keeps one test's binding from
	 * reaching the next.
	 */
	@After
	public void clearActionContext() {
		ActionContext.clear();
	}

	private TreeControl newTree() {
		// The root is created expanded, and the controller test checks that collapseall leaves it
		// that way.
		TreeControl tree = new TreeControl(new TreeControlNode(TreeControlNode.ROOT_ID, null, null, null, null, null, true));
		new TestTreeBuilder().buildTree(tree, context, request);
		return tree;
	}

	private void control(String name, String value) throws Exception {
		request.setParameter(name, value);
		TreeControlControllerAction action = new TreeControlControllerAction();
		action.setServletContext(context);
		action.setServletRequest(request);
		assertEquals("success", action.execute());
		// The request object is reused, so clearing its parameters keeps a "tree" value from still
		// being present when the next call sends "select".
		request.removeAllParameters();
	}

	@Test
	public void controllerExpandsCollapsesTogglesAndSelects() throws Exception {
		TreeControl tree = newTree();
		context.setAttribute("cusac-tree-control", tree);

		control("tree", "expandall");
		assertTrue(tree.findNode("inbox").isExpanded());
		assertTrue(tree.findNode("inbox-old").isExpanded());
		control("tree", "collapseall");
		assertFalse(tree.findNode("inbox").isExpanded());
		assertFalse(tree.findNode("settings").isExpanded());
		assertTrue(tree.getRoot().isExpanded());

		// Sending the same node name twice toggles it: the first call expands inbox and the second
		// collapses it.
		control("tree", "inbox");
		assertTrue(tree.findNode("inbox").isExpanded());
		control("tree", "inbox");
		assertFalse(tree.findNode("inbox").isExpanded());

		control("select", "settings");
		assertTrue(tree.findNode("settings").isSelected());
	}

	@Test
	public void controllerUsesTheContextTreeBeforeTheSessionTree() throws Exception {
		// With only a session tree stored, the controller acts on that tree; once a context tree
		// is also stored, the next selection goes to the context tree and the session tree is left
		// unchanged.
		TreeControl sessionTree = newTree();
		request.getSession().setAttribute("cusac-tree-control", sessionTree);
		control("select", "inbox");
		assertTrue(sessionTree.findNode("inbox").isSelected());

		TreeControl contextTree = newTree();
		context.setAttribute("cusac-tree-control", contextTree);
		control("select", "settings");
		assertTrue(contextTree.findNode("settings").isSelected());
		assertFalse(sessionTree.findNode("settings").isSelected());
	}

	private String setup(MockServletConfig config) throws Exception {
		// With no servlet config the action runs as the dispatcher runs it, with no page.
		ActionContext.of().withPageContext(config == null ? null
				: new MockPageContext(context, request, new MockHttpServletResponse(), config)).bind();
		SetupTreeControlAction action = new SetupTreeControlAction();
		action.setServletContext(context);
		action.setServletRequest(request);
		return action.execute();
	}

	@Test
	public void setupBuildsTheTreeFromTheServletConfig() throws Exception {
		MockServletConfig config = new MockServletConfig(context);
		// Builders are named by fully qualified class name.
		config.addInitParameter("treebuilderclasses", TestTreeBuilder.class.getName());
		assertEquals("success", setup(config));
		TreeControl tree = (TreeControl) context.getAttribute("cusac-tree-control");
		assertNotNull(tree.findNode("inbox-new"));
	}

	@Test
	public void setupThroughTheDispatcherBuildsTheTreeFromTheContextInitParameter() throws Exception {
		context.addInitParameter("treebuilderclasses", TestTreeBuilder.class.getName());
		assertEquals("success", setup(null));
		TreeControl tree = (TreeControl) context.getAttribute("cusac-tree-control");
		assertNotNull(tree.findNode("inbox-new"));
	}

	@Test
	public void setupWithoutBuildersLeavesTheContextAlone() throws Exception {
		// When no treebuilderclasses value is given in either the servlet config or the context,
		// execute still returns success but stores no tree.
		assertEquals("success", setup(new MockServletConfig(context)));
		assertNull(context.getAttribute("cusac-tree-control"));
	}
}
