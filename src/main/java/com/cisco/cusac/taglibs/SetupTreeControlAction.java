/*
 * Builds a tree control and stores it as a servlet context attribute each time the action runs.
 * execute reads the request and servlet context set through the two aware setters, so those
 * setters must run before it. It reads a comma-separated list of builder class names from an init
 * parameter. It then creates each builder by reflection and lets each one add to the same tree in
 * list order. Any failure ends the run early with success, and the stored attribute is left
 * untouched.
 */
package com.cisco.cusac.taglibs;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.util.ServletContextAware;

public class SetupTreeControlAction extends ActionSupport implements ServletRequestAware, ServletContextAware 
{
	private static final String COMMA = ",";
	private HttpServletRequest request;
	private ServletContext servletContext;
	private static final Log LOG = LogFactory.getLog(SetupTreeControlAction.class);
	protected static final String TREEBUILDER_CLASSES_KEY = "treebuilderclasses";

	@Override
	public String execute() throws Exception
	{
		if(LOG.isDebugEnabled()) {
			LOG.info("SetupTreeControlAction execute");
		}
		
		request = getServletRequest();
		
		// A new tree is made on each execute, so builders never see nodes left from an earlier
		// run.
		TreeControlNode root = new TreeControlNode("ROOT-NODE", null, null, null, "treecontroller.do?select=ROOT-NODE", "content", true);
		TreeControl tree = new TreeControl( root );
		
		// Run from a page, the page's servlet config names the builders. Run through the dispatcher
		// there is no page, and the servlet context's init parameter names them.
		final PageContext pageContext = ServletActionContext.getPageContext();
		final String treeBuilderclasses = pageContext != null
			? pageContext.getServletConfig().getInitParameter( TREEBUILDER_CLASSES_KEY )
			: getServletContext().getInitParameter( TREEBUILDER_CLASSES_KEY );
		LOG.info("servlet.getServletConfig().getServletContext().getInitParameter();=" + treeBuilderclasses);
		// A null or all-whitespace value ends the run here with success, and any tree that an
		// earlier run stored in the servlet context stays there.
		if ( treeBuilderclasses == null || treeBuilderclasses.trim().length() == 0 ) {
			// no tree builders configured, the tree control is not stored
			LOG.info("FAILURE :SetupTreeControlAction treebuilderclasses is not set");
			return Action.SUCCESS;
		}
		
		List<String> treebuilderclasslist = new ArrayList<String>();
		
		int count = 0;
		// Each token is trimmed, so "a.B, c.D" yields the two names "a.B" and "c.D".
		final StringTokenizer st = new StringTokenizer(treeBuilderclasses, COMMA);
		while(st.hasMoreTokens()) {
			treebuilderclasslist.add(st.nextToken().trim());
		}
		
		// Reached only when the value holds nothing but commas, such as ",,"; the whole trimmed
		// value is then tried as a single class name.
		if(treebuilderclasslist.size() == 0) {
			treebuilderclasslist.add(treeBuilderclasses.trim());
		}
		
		// We must iterate through the list of tree builder components which build up the tree.
		while(count < treebuilderclasslist.size()) {
			// instantiate the tree builder class
			try {
				// Each builder is loaded and created afresh per run through its no-argument
				// constructor. count advances only after buildTree returns, so builders run
				// strictly in listed order.
				final Class<?> treeBuilderclass = Class.forName( treebuilderclasslist.get(count) );
				TreeBuilder builder = (TreeBuilder)treeBuilderclass.newInstance();
				if(LOG.isDebugEnabled()) {
					LOG.debug("execute: building TreeControlNode for "+builder.getClass().toString());
				}
				builder.buildTree(tree, getServletContext(), request);
				count++;
			}
			catch (Throwable e) {
			    // Catch everything and return success always.
				LOG.error("execute: exception thrown while building tree control");
				// Because Throwable is caught, even errors from class loading end the loop here.
				// Earlier builders may already have changed the tree, but it is not stored, so a
				// partly built tree never reaches the servlet context.
				LOG.error(e);
				return Action.SUCCESS;
			}
		}
		if(LOG.isDebugEnabled()) {
			LOG.debug("SUCCESS :SetupTreeControlAction setting the TreeControl in ServletContext");
		}
		// Reached only after every listed builder succeeded; it replaces any earlier tree stored
		// under this name for the whole application.
		getServletContext().setAttribute("cusac-tree-control", tree);
		return Action.SUCCESS;
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	/**
	 * execute reads the request through this getter, so it is null unless setServletRequest ran
	 * first.
	 */
	public HttpServletRequest getServletRequest() {
		return request;
	}

	public void setServletContext(ServletContext servletContext) {
		this.servletContext = servletContext;
	}

	public ServletContext getServletContext() {
		return servletContext;
	}
}
