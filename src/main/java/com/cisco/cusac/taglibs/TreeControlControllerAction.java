package com.cisco.cusac.taglibs;

import com.opensymphony.xwork2.ActionSupport;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.util.ServletContextAware;

/**
 * This an Action that handles tree control. It will only be requesting a
 * particular tree node so that the tree can be create using plain HTML tags.
 * So, there is no logic for rendering the tree but just changing the state of the
 * tree control nodes.
 * 
 */
public class TreeControlControllerAction extends ActionSupport 
		implements ServletRequestAware, ServletContextAware {
	
	/**
	 * Logger
	 */
	private static final Log LOG = LogFactory.getLog(TreeControlControllerAction.class);
	
	private HttpServletRequest request;
	private ServletContext servletContext;
	
	public String execute() throws Exception
	{
		String selectedNode = null;
		System.out.println("TreeControlController");
		System.out.println("----data---"+ServletActionContext.class.getProtectionDomain().getCodeSource().getLocation()+"\n");
        // pick up tree control
        TreeControl control = (TreeControl) getServletContext().getAttribute("cusac-tree-control");
        // The application-wide tree built at startup takes precedence, and the session copy is
        // consulted only when none is stored there.
        if (control == null) {
            control = (TreeControl) request.getSession().getAttribute("cusac-tree-control");
        }
        // SUCCESS is returned even without a tree, so the same result view renders with nothing
        // changed.
        if (control == null) {
            LOG.error("execute: TreeControl is null cannot modify tree - returning error");
            return SUCCESS;
        }

     // expand a particular node of the tree
        String treeParam = request.getParameter("tree");
        // "expandall" and "collapseall" are matched case-insensitively. Any other value is taken
        // as a node name, and that node's expanded state is toggled.
        if (treeParam != null) {
            if (treeParam.equalsIgnoreCase("expandall")) {
                
                expandRoot(control.getRoot(), true);
                
            } else if (treeParam.equalsIgnoreCase("collapseall")) {
                
                expandRoot(control.getRoot(), false);
                
            } else {
                LOG.debug("excute: attempting to expand/contract tree node:"
                        + treeParam);

                TreeControlNode treeNode = control.findNode(treeParam);
                if (treeNode != null) {

                    LOG.debug("execute: found tree node: " + treeParam);

                    boolean isExpand = treeNode.isExpanded();
                    treeNode.setExpanded(!isExpand);

                } else {
                    LOG.debug("execute: tree node " + treeParam
                            + " not found in tree control");
                }
            }
        } else if (LOG.isDebugEnabled()) {
            LOG.debug("execute: tree parameter is null");
        }

        // change selecion on a node
        selectedNode = request.getParameter("select");
        // Selection is handled after expand/collapse, so one request may carry both "tree" and
        // "select".
        if (selectedNode != null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug("execute: select event on " + selectedNode);
            }
            control.selectNode(selectedNode);
        }

        return SUCCESS;
	}//end execute

	/**
     * Recursively expands / contracts the root tree.
     * 
     * @param treeNode the tree node to expand / contract
     * @param expand whether to expand (<code>true</code>) or not (<code>false</code>)
     */
    protected void expandRoot(TreeControlNode treeNode, boolean expand) {
        // The root node keeps its own expanded state, while all descendants are set. A node with a
        // null name counts as non-root here.
        if (!TreeControlNode.ROOT_ID.equalsIgnoreCase(treeNode.getName())) {
            treeNode.setExpanded(expand);
        }

        // findChildren returns an empty array for a leaf, which ends the recursion. Recursion
        // depth equals tree depth.
        TreeControlNode[] children = treeNode.findChildren();
        if (children == null) {
            return;
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("expandRoot: expanding the tree node:"
                    + treeNode.getName() + "; expand all = " + expand
                    + "; number of children = " + children.length);
        }

        for (int i = 0; i < children.length; i++) {
            expandRoot(children[i], expand);
        }

    } //end expandRoot
    
    /* 
     * Public get/set methods
     * 
     */
	public void setServletRequest(HttpServletRequest request) {
		// Struts injects this before execute runs, and execute relies on it being non-null.
		this.request = request;
	}
	
	public HttpServletRequest getServletRequest() {
		return this.request;
	}
	
	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}
	
	public ServletContext getServletContext() {
		return servletContext;
	}
    
}//end class
