package com.cisco.cusac.taglibs;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This code is designed to create/destroy the tree control when CUSAC sessions are created or expired.
 */
public class TreeControlHttpSessionListener implements HttpSessionListener
{
    /** separator of the tree builder class names */
    private static final String COMMA = ",";
    
    /** the log name of the logger component for this class. */
    private static final Log LOG = LogFactory.getLog(TreeControlHttpSessionListener.class);
    
    /** init parameter listing the tree builder classes */
    protected static final String TREEBUILDER_CLASSES_KEY = "treebuilderclasses";

    /**
     * Create the main Tree Control for the system.
     *
     * @param event the http session event that is creating / destroying the session.
     */
    public void sessionCreated(HttpSessionEvent event)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("session created building tree control");
        }

        // The name "ROOT-NODE" must match the name expandRoot checks so that collapse-all leaves
        // the root expanded.
        TreeControlNode root =
            new TreeControlNode("ROOT-NODE", null, null, null,
                "treecontroller.do?select=ROOT-NODE", "content", true);

        TreeControl control = new TreeControl(root);

        String treeBuilderClasses =
            event.getSession().getServletContext().getInitParameter(TREEBUILDER_CLASSES_KEY);

        // Returning here stores no control in the session, so the controller action then finds
        // none and only logs an error.
        if ((treeBuilderClasses == null) || (treeBuilderClasses.trim().length() == 0))
        {
	        LOG.error("treebuilderclasses is not set");
            return;
        }

        List treeBuilders = new ArrayList(10);
        // Names are comma separated and trimmed. StringTokenizer skips empty tokens between
        // adjacent commas.
        StringTokenizer st = new StringTokenizer(treeBuilderClasses, COMMA);

        while (st.hasMoreTokens())
        {
            treeBuilders.add(st.nextToken().trim());
        }

        if (treeBuilders.size() == 0)
        {
            treeBuilders.add(treeBuilderClasses.trim());
        }

        for (int i = 0; i < treeBuilders.size(); i++)
        {
            try
            {

                // Each builder needs a public no-argument constructor and must implement
                // TreeBuilder, or the cast fails.
                Class treeBuilderImpl = Class.forName((String) treeBuilders.get(i));
                TreeBuilder treeBuilderBase = (TreeBuilder) treeBuilderImpl.newInstance();

                if (LOG.isDebugEnabled())
                {
                    LOG.debug("execute: building tree control node for " +
                        treeBuilderBase.getClass().toString());
                }

                // No request exists at session creation, so builders receive null for it.
                treeBuilderBase.buildTree(control, event.getSession().getServletContext(), null);
            }
            catch (Throwable t)
            {
                LOG.error("exception thrown while building tree control: message = " +
                    t.getMessage());
            }
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("setting the tree control into session");
        }

        // Each session gets its own tree, so expand state is per user.
        event.getSession().setAttribute("cusac-tree-control", control);

        if (LOG.isDebugEnabled())
        {
            LOG.info("tree control is initialized");
        }

    }

    /**
     * Log that the session and its tree control are gone.
     *
     * @param event the http session event for the expiring session.
     */
    public void sessionDestroyed(HttpSessionEvent event)
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("session expired - tree control destroyed");
        }
    }
}
