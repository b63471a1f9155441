/*
 * Tests the context and session listeners, which build a tree from the builder classes named in
 * the "treebuilderclasses" context init parameter and store it under "cusac-tree-control". The
 * context listener also removes the tree when the context is destroyed, and stores nothing when no
 * builders are named.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpSessionEvent;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

public class TreeControlListenersTest {

	private MockServletContext contextWithBuilder() {
		MockServletContext context = new MockServletContext();
		// The class name is padded with spaces and followed by a trailing comma, so these tests
		// pass only if the listeners tolerate both when reading the list.
		context.addInitParameter("treebuilderclasses", " " + TestTreeBuilder.class.getName() + " ,");
		return context;
	}

	@Test
	public void contextListenerStoresTheBuiltTreeAndRemovesIt() {
		MockServletContext context = contextWithBuilder();
		TreeControlServletContextListener listener = new TreeControlServletContextListener();
		listener.contextInitialized(new ServletContextEvent(context));
		TreeControl tree = (TreeControl) context.getAttribute("cusac-tree-control");
		assertNotNull(tree.findNode("inbox-old"));

		listener.contextDestroyed(new ServletContextEvent(context));
		assertNull(context.getAttribute("cusac-tree-control"));
	}

	@Test
	public void contextListenerWithoutBuildersStoresNothing() {
		MockServletContext context = new MockServletContext();
		new TreeControlServletContextListener().contextInitialized(new ServletContextEvent(context));
		assertNull(context.getAttribute("cusac-tree-control"));
	}

	@Test
	public void sessionListenerStoresATreeInEachNewSession() {
		// The session's servlet context carries the init parameter, so the session listener finds
		// the builders through the session.
		MockHttpSession session = new MockHttpSession(contextWithBuilder());
		new TreeControlHttpSessionListener().sessionCreated(new HttpSessionEvent(session));
		TreeControl tree = (TreeControl) session.getAttribute("cusac-tree-control");
		assertNotNull(tree.findNode("settings"));
	}
}
