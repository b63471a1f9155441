package com.cisco.cusac.example;

import com.cisco.cusac.taglibs.TreeBuilder;
import com.cisco.cusac.taglibs.TreeControl;
import com.cisco.cusac.taglibs.TreeControlNode;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds the example tree: a mail folder with two children, a calendar and contacts. Labels are
 * message keys; selecting a leaf goes through the tree controller.
 */
public class ExampleTreeBuilder implements TreeBuilder {
	public void buildTree(TreeControl control, ServletContext context, HttpServletRequest request) {
		TreeControlNode root = control.getRoot();
		root.setLabel("tree.node.root");
		TreeControlNode mail = node("mail");
		root.addChild(mail);
		mail.addChild(node("inbox"));
		mail.addChild(node("sent"));
		root.addChild(node("calendar"));
		root.addChild(node("contacts"));
	}

	private TreeControlNode node(String name) {
		return new TreeControlNode(name, null, "tree.node." + name, null,
				"treecontroller.do?select=" + name, null, false);
	}
}
