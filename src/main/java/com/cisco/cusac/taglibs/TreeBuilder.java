package com.cisco.cusac.taglibs;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

/**
 * This interface is specified by taking tree control fragments that want
 * register themselves in the control.
 */
public interface TreeBuilder 
{
        /**
         * Build out the tree passed to us by the tree control
         * @param control The tree control that is to be built
         * @param context the servlet context of the application
         * @param request the http servlet request for the main requet to the tab
         */
        public void buildTree(TreeControl control, ServletContext context, HttpServletRequest request);
}
