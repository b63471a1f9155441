package com.cisco.cusac.taglibs;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>An initialization listener which creates the tree control.  It 
 * then reads in an init parameter of classes to load.  If those classes 
 * implement the {@link TreeBuilder} interface, then it builds the 
 * tree and stores the tree control in the servlet context.</p>
 * 
 */
public class TreeControlServletContextListener implements ServletContextListener{

    /**
     * Comma.
     */
    private static final String COMMA = ",";

    /**
     * Logger
     */
    private static final Log LOG = LogFactory.getLog(TreeControlServletContextListener.class);


    /**
     * The servlet init parameter key specifying the tree builder classes to load.
     */
    protected static final String TREEBUILDER_CLASSES_KEY = "treebuilderclasses";


    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
     */
    public void contextInitialized(ServletContextEvent sce) {
        LOG.info("TreeControlServletContextListener: contextInitialized");
        if (LOG.isDebugEnabled()) {
            LOG.info("TreeControlServletContextListener execute");
        }

        // The root starts expanded. Its action selects the root by name in the "content" frame.
        TreeControlNode rootNode = new TreeControlNode(
                TreeControlNode.ROOT_ID, null, null, null,
                "treecontroller.do?select=ROOT-NODE", "content", true);

        TreeControl control = new TreeControl(rootNode);
        //read the tree builder classes from the init parameters
        String treeBuilderClasses = sce.getServletContext().getInitParameter(TREEBUILDER_CLASSES_KEY);
        // Returning here leaves no tree in the context, so the controller action falls back to the
        // session attribute.
        if (treeBuilderClasses == null || treeBuilderClasses.trim().length() == 0) {
            LOG.info("FAILURE TreeControlServletContextListener :" + TREEBUILDER_CLASSES_KEY + " is not set");
            return;
        }
        //parse out all tree builder classes
        List builderClasses = new ArrayList();
        // Tokens are split on commas and trimmed. "a, b" gives "a" and "b", and empty tokens
        // between adjacent commas are skipped.
        StringTokenizer st = new StringTokenizer(treeBuilderClasses, COMMA);
        while (st.hasMoreTokens()) {
            builderClasses.add(st.nextToken().trim());
        }
        // A single name without commas already yields one token, so this branch runs only when the
        // value holds nothing but commas.
        if (builderClasses.size() == 0) {
            //might only be 1 class
            builderClasses.add(treeBuilderClasses.trim());
        }

        for (int i = 0; i < builderClasses.size(); i++) {
			try {
				// Builders run in list order on the same control, so later ones see nodes added by
				// earlier ones. Each class needs a public no-arg constructor and must implement
				// TreeBuilder. Any Throwable from one builder is logged, and the next builder
				// still runs.
				Class builderClass = Class.forName((String) builderClasses.get(i));
				TreeBuilder builder = (TreeBuilder) builderClass.newInstance();

				if (LOG.isDebugEnabled()) {
					LOG.debug("execute: building TreeControlNode for "
							+ builder.getClass().toString());
				}
				//build the tree
				builder.buildTree(control, sce.getServletContext(), null);
			} catch (Throwable ex) {
				LOG.error("execute: exception thrown while building tree control");
				LOG.error(ex);
			}
		}
        

        if (LOG.isDebugEnabled()) {
            LOG.debug("SUCCESS TreeControlServletContextListener : setting the TreeControl in ServletContext");
        }

        // The control is stored even if every builder failed. The attribute name must match the
        // one the controller action reads.
        sce.getServletContext().setAttribute("cusac-tree-control", control);
        LOG.info("TreeControlServletContextListener : tree control is initiated");
    }
    
    public void contextDestroyed(ServletContextEvent sce) {
    	// Setting a null value removes the attribute, as the Servlet API defines.
    	sce.getServletContext().setAttribute("cusac-tree-control", null);
    	LOG.info("TreeControlServletContextListener contextDestroyed: TreeControl set to NULL");
    }
}
