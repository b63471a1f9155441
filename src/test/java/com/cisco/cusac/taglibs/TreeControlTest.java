/*
 * Tests the TreeControl model directly, on the tree that TestTreeBuilder makes and that is rebuilt
 * before each test. The tests cover lookup by name, parent and tree links, rejection of duplicate
 * names, moving the selection, and removal of nodes by reference or by index. The builder is given
 * null for the context and the request, which it does not read.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class TreeControlTest {
	private TreeControl tree;

	@Before
	public void build() {
		tree = new TreeControl(new TreeControlNode(TreeControlNode.ROOT_ID, null, null, null, null, null, true));
		new TestTreeBuilder().buildTree(tree, null, null);
	}

	@Test
	public void nodesAreFoundByNameAndNamesAreUnique() {
		assertSame(tree.getRoot(), tree.findNode(TreeControlNode.ROOT_ID));
		TreeControlNode inbox = tree.findNode("inbox");
		assertSame(inbox, tree.findNode("inbox-new").getParent());
		assertSame(tree, inbox.getTree());
		assertNull(tree.findNode("unknown"));
		// Adding a second node named inbox must throw IllegalArgumentException and leave the root
		// with its original two children.
		try {
			tree.getRoot().addChild(new TreeControlNode("inbox", null, null, null, null, null, false));
			fail("a second node named inbox was accepted");
		} catch (IllegalArgumentException expected) {
			assertEquals(2, tree.getRoot().findChildren().length);
		}
	}

	@Test
	public void selectNodeMovesTheSelection() {
		tree.selectNode("inbox-new");
		assertTrue(tree.findNode("inbox-new").isSelected());
		tree.selectNode("settings");
		assertFalse(tree.findNode("inbox-new").isSelected());
		assertTrue(tree.findNode("settings").isSelected());
	}

	@Test
	public void removeTakesTheNodeAndItsChildrenOut() {
		TreeControlNode inbox = tree.findNode("inbox");
		// Removing inbox also takes inbox-new and inbox-old out of lookup, and detaches inbox from
		// the tree.
		inbox.remove();
		assertNull(tree.findNode("inbox"));
		assertNull(tree.findNode("inbox-old"));
		assertNull(inbox.getTree());
		assertEquals(1, tree.getRoot().findChildren().length);
		assertSame(tree.findNode("settings"), tree.getRoot().findChildren()[0]);
	}

	@Test
	public void removeChildByIndexTakesOnlyThatChild() {
		TreeControlNode root = tree.getRoot();
		root.addChild(new TreeControlNode("help", null, "Help", null, "help.jsp", null, false));
		// Indexes shift after each removal: the children start as inbox, settings, help; removing
		// index 0 drops inbox and leaves settings, help, so removing index 1 then drops help.
		root.removeChild(0);
		root.removeChild(1);
		assertEquals(1, root.findChildren().length);
		assertSame(tree.findNode("settings"), root.findChildren()[0]);
		assertNull(tree.findNode("inbox"));
		assertNull(tree.findNode("inbox-new"));
		assertNull(tree.findNode("help"));
	}
}
