/*
 * Renders a tree held in a scoped attribute, named by the tree attribute, as nested HTML lists
 * when the end tag is reached. doEndTag looks up the tree and can first write expand-all and
 * collapse-all links. It then has renderList walk from the root, recursing only into expanded
 * branches. Every click URL starts from getTreeAction, which takes the tag's action, drops any
 * tree=${name} parameter, appends a random salt and session-encodes it. Select and expand URLs
 * then add their own parameter and anchor, and release restores the attribute defaults.
 */
package com.cisco.cusac.taglibs;

import java.io.IOException;
import java.util.Iterator;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TreeControlTag extends CoreBaseTag {

	private static final Log LOG = LogFactory.getLog(TreeControlTag.class);

	protected String tree = null;

	protected String layout = "left";

	protected boolean showExpanders = false;

	public TreeControlTag() {
		super();
	}

	public String getTree() {
		return tree;
	}

	public void setTree(String tree) {
		this.tree = tree;
	}

	/**
	 * Maps the layout attribute to a text direction for the CSS class: left in any letter case
	 * gives ltr, and every other value gives rtl.
	 */
	public String getLayout() {
		return (layout.equalsIgnoreCase("left") ? "ltr" : "rtl");
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public boolean isShowExpanders() {
		return showExpanders;
	}

	public void setShowExpanders(boolean showExpanders) {
		this.showExpanders = showExpanders;
	}

	private String getThemePath() {
		String theme = getTheme();
		if (theme == null) {
			theme = "CiscoBranded";
		}

		// Builds the theme image folder under the web context, using the fixed default theme name
		// when getTheme returns null; with context /app the result is /app/themes/<theme>/.
		return (((HttpServletRequest) pageContext.getRequest())
				.getContextPath()
				+ "/" + "themes" + "/" + theme + "/");
	}

	/*
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() throws JspException {
		JspWriter out = pageContext.getOut();
		// findAttribute searches page, request, session and application scope in turn, so the tree
		// can live in any of them.
		TreeControl treeControl = (TreeControl) pageContext
				.findAttribute(this.tree);

		try {
			// A missing tree writes an inline notice and lets the page continue instead of failing
			// the request.
			if (treeControl == null) {
				LOG.error("Failed to read tree control nodes");
				out
						.println("<em>Unable to get tree control. Ensure database is functioning.</em>");
				return EVAL_PAGE;
			}

			// The expander links are written before the root is checked, so they still appear when
			// the root is missing.
			if (isShowExpanders()) {
				renderExpanders();
			}

			TreeControlNode root = treeControl.getRoot();
			if (root == null) {
				LOG.error("Failed to read tree control root node");
				out
						.println("<em>Unable to get tree control. Ensure database is functioning.</em>");
				return EVAL_PAGE;
			}

			out.println("<ul class='tree-control tree-control-" + getLayout()
					+ "'>");
			renderList(root);
			out.println("</ul>");

			return EVAL_PAGE;

		} catch (JspException e) {
			// Rethrown unchanged so JspExceptions raised while rendering are not wrapped a second
			// time; anything else, such as an IOException from the writer, is wrapped below.
			throw e;

		} catch (Exception e) {
			throw new JspException(e);
		}
	}

	private void renderExpanders() throws IOException, JspException {
		String expandAction = "<a href='" + getExpandAction("expandall")
				+ "'>" + message(null, "tree.control.expandall") + "</a>";

		String collapseAction = "<a href='" + getExpandAction("collapseall")
				+ "'>" + message(null, "tree.control.collapseall") + "</a>";

		pageContext.getOut().println(
				"<div class='tree-control tree-control-" + getLayout() + "'>"
						+ expandAction + "&nbsp;|&nbsp;" + collapseAction
						+ "</div>");
	}

	/*
	 * Recursively adds levels to the list
	 */
	private void renderList(TreeControlNode node) throws IOException,
			JspException {
		// A null node anywhere in the walk, including a null child, aborts rendering with a
		// JspException.
		if (node == null) {
			LOG.error("node is null. throwing exception.");
			throw new JspException(
					"TreeControlNode is null. Can not render tree.");
		}

		JspWriter out = pageContext.getOut();

		String selectAction = "onClick=\"self.location.href='"
				+ getSelectAction(node) + "';\"";
		String expandAction = "onClick=\"self.location.href='"
				+ getExpandAction(node) + "';\"";

		String action = node.getAction();
		if (action == null) {
			action = "#";
		}

		String target = node.getTarget();
		if (target == null) {
			target = "";
		}

		// Labels are first looked up as message keys; when the lookup yields null, the raw label
		// text is shown.
		String label = message(null, node.getLabel());
		if (label == null) {
			label = node.getLabel();
		}

		/*
		 * Root nodes, children of the root and branch nodes get the 'root'
		 * style; other leaves get the 'normal' style.
		 */
		String css = "";
		if (node.isRoot() || node.isParentRoot() || !node.isLeaf()) {
			css += "root";

		} else {
			css += "normal";
		}

		if (node.isSelected()) {
			css += " selected";
		}
		// For a selected branch the class is root selected; for an unselected leaf that is neither
		// the root nor a child of the root, it is normal.
		out.print("<li class='" + css + "'>");

		/* If leaf node do not draw branch. No children to render */
		if (!node.isLeaf()) {

			// Expanded branches show the down arrow and collapsed ones the up arrow; the image and
			// the label both carry the expand onClick, so clicking either one toggles the node.
			if (node.isExpanded()) {
				out.print("<img " + expandAction + " src='" + getThemePath()
						+ "tree-control-arrow-down.gif'>");
			} else {
				out.print("<img " + expandAction + " src='" + getThemePath()
						+ "tree-control-arrow-up.gif'>");
			}

			out.println("<a " + expandAction + " name='" + node.getName()
					+ "'>" + label + "</a>");

		} else {
			String url = action;
			// Only actions that begin with javascript: are kept as they are; all others go through
			// encodeURL, which can add the session id.
			if (action.indexOf("javascript:") != 0) {
				url = ((HttpServletResponse) (pageContext.getResponse()))
						.encodeURL(action);
			}

			out.println("<a " + selectAction + " name='" + node.getName()
					+ "' target='" + target + "' href='" + url + "'>" + label
					+ "</a>");
		}

		// Children are visited only for expanded branches, so collapsed subtrees produce no markup
		// and the recursion goes only as deep as the tree is open.
		if (!node.isLeaf() && node.isExpanded()) {
			Iterator i = node.children.iterator();
			out.println("<ul>");

			while (i.hasNext()) {
				renderList((TreeControlNode) i.next());
			}

			out.println("</ul>");
		}

		out.println("</li>");
	}

	private String getTreeAction() {
		String action = getAction();

		// replace any parameters
		action = action.replaceAll("tree=\\$\\{name\\}", "");
		// Trace: view.do becomes view.do? and then view.do?salt=N; view.do?tree=${name} loses that
		// parameter, leaving view.do?, and gets the same salt; a.do?x=1 gets & before salt=N.
		if (action.indexOf("?") == -1) {
			action += "?";
		}
		if (!action.endsWith("?") && !action.endsWith("&")) {
			action += "&";
		}

		// A new Random on each call gives every generated URL its own salt value.
		Random random = new Random();
		action += "salt=" + random.nextInt();

		// rewrite to include jsessionid
		action = ((HttpServletResponse) pageContext.getResponse())
				.encodeURL(action);

		return (action);
	}

	/*
	 * Construct the select action URL
	 */
	private String getSelectAction(TreeControlNode node) {
		if (node == null) {
			return ("");
		}
		// The fragment repeats the node name, matching the name attribute written on that node's
		// anchor, so after the reload the browser scrolls back to that node.
		return (getTreeAction() + "&" + "select" + "=" + node.getName()
				+ "#" + node.getName());
	}

	/*
	 * Construct the expand/collapse action URL
	 */
	private String getExpandAction(TreeControlNode node) {
		if (node == null) {
			return ("");
		}
		return (getExpandAction(node.getName()));
	}

	/**
	 * Shared by the expand-all and collapse-all links and by each branch node, so the tree
	 * parameter carries either one of those words or a node name, e.g.
	 * view.do?salt=N&tree=expandall#expandall.
	 */
	private String getExpandAction(String type) {
		return (getTreeAction() + "&" + "tree" + "=" + type + "#" + type);

	}

	/**
	 * Resets the fields to their initial values so a reused tag instance does not keep the
	 * previous use's tree, layout or expander setting.
	 */
	public void release() {
		super.release();

		tree = null;
		showExpanders = false;
		layout = "left";

	}
}
