/*
 * Struts 2 action that serves combo box searches. Request parameters are bound onto searchForm
 * through ModelDriven. When cmd equals "search" in any case, the action finds a
 * ComboBoxSearchEngine stored as a scoped attribute, runs it, and stores the results on the form.
 * execute returns "success" on every path, whether or not a search ran. A missing engine or a null
 * result is only logged and leaves the form's result untouched. When a positive maxResults is
 * exceeded, the result is set to null and maxResultsExceeded is set instead.
 */
package com.cisco.cusac.taglibs;

import com.opensymphony.xwork2.ActionSupport;
import com.opensymphony.xwork2.ModelDriven;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;

public class ComboBoxSearchAction extends ActionSupport 
        implements ModelDriven<ComboBoxSearchForm>, ServletRequestAware {

    private static final Log LOG =
        LogFactory.getLog(ComboBoxSearchAction.class);
    /**
     * Filled by setServletRequest, which Struts calls through ServletRequestAware before execute.
     */
    private HttpServletRequest request;

    /**
     * Object returned by getModel, so request parameters are bound onto it rather than onto the
     * action.
     */
    public  ComboBoxSearchForm searchForm = new ComboBoxSearchForm();

    @Override
    public String execute()
       throws Exception {

        if (LOG.isDebugEnabled())
            LOG.debug("execute: enter");

        request = getServletRequest();

        String cmd = request.getParameter("cmd");

        if (cmd != null && cmd.trim().length() > 0) {
            // call to perform the associated command
            processCommand(searchForm, request, cmd);
        }

        return "success";
    }


    public ComboBoxSearchForm getModel() {
        return searchForm;
    }

    private void processCommand(ComboBoxSearchForm form,
        HttpServletRequest request, String cmd) {
        // Any other cmd value is ignored, leaving the form as bound.
        if (cmd.equalsIgnoreCase("search")) {

            if (LOG.isDebugEnabled())
                LOG.info("processCommand: doing search");

            // perform search against form & request
            doSearch(form, request);
        }

        return;
    }

    private void doSearch(ComboBoxSearchForm form,
        HttpServletRequest request) {
        if (LOG.isDebugEnabled())
            LOG.info("doSearch: searching for ComboBoxSearchEngine with " +
                "search form = " + form);

        // Cleared before any lookup, so afterwards it is true only when this search exceeded
        // maxResults.
        form.setMaxResultsExceeded(false);

        // test parameter to find search engine
        ComboBoxSearchEngine engine =
            findSearchEngine(form.getSearchScope(), 
					form.getSearchEngine(), request);

        // couldn't find our engine
        if (engine == null) {
            LOG.error("doSearch: could not find search engine " +
                "returning");
            return;
        } else if (LOG.isDebugEnabled())
            LOG.info("doSearch: engine found - engine = " + engine);

        // search search form for search criteria
        int searchCriteria = form.getSearchCriteria();

        // now search for search string
        String searchString = form.getSearchString();

        // finally, search for collection name
        String collectionName = form.getCollectionName();


        // perform search against engine
        Collection results =
            engine.search(ServletActionContext.getServletContext(), 
                request, searchCriteria, searchString, 
                collectionName);

        // Returning here skips setResult, so the form keeps whatever result it already held.
        if (results == null) {
            LOG.error("doSearch: null result set returned from search - " +
                "returning");
            return;
        }

        // output search engine
        if (LOG.isDebugEnabled() && results != null)
            LOG.info("doSearch: number of results returned from search = " +
                results.size());

        // ensure we didn't exceed the maxResults
        int maxResults = form.getMaxResults();

        // A maxResults of 0 or less means no limit. Example: maxResults 50 with 51 results sets
        // the result to null and the flag to true; exactly 50 results are kept.
        if (results.size() > maxResults &&
                maxResults > 0) {
            if (LOG.isDebugEnabled())
                LOG.info("doSearch: search has exceeded max results " +
                    "threshold, search returned " +
                    results.size() + " maxResults = " + maxResults);

            // set results to null
            results = null;

            // set form member that results exceeded were hit
            form.setMaxResultsExceeded(true);
        }

        form.setResult(results);

        return;
    }

    /**
     * With a scope given, only that scope is read: request, session or application, in any case.
     * An unknown scope yields null, and the attribute found is cast directly to
     * ComboBoxSearchEngine. With no scope, application, session and request are tried in that
     * order. The first non-null attribute is then returned only if it is a ComboBoxSearchEngine.
     * request.getSession() with no argument creates a session when none exists.
     */
    private ComboBoxSearchEngine findSearchEngine(String scope, 
        String searchEngineObject,
        HttpServletRequest  request) {

        // if scope is null,
        // we want to search the servlet context, session & request
        // for the engine
        if (scope != null && scope.trim().length() > 0) {
            // we have a scope, search for the appropriate scope...
            // scope must equal one of: request | session | application
            if (scope.equalsIgnoreCase("request")) {
                if (LOG.isDebugEnabled())
                    LOG.info("findSearchEngine: searching request scope for " +
                        searchEngineObject);

                return (ComboBoxSearchEngine) 
                        request.getAttribute(searchEngineObject);
            } else if (scope.equalsIgnoreCase("session")) {
                if (LOG.isDebugEnabled())
                    LOG.info("findSearchEngine: searching session scope " +
                        "for " + searchEngineObject);

                return (ComboBoxSearchEngine) 
                        request.getSession().getAttribute(searchEngineObject);
            } else if (scope.equalsIgnoreCase("application")) {
                if (LOG.isDebugEnabled())
                    LOG.info("findSearchEngine: searching application scope " +
                        "for " + searchEngineObject);

                return (ComboBoxSearchEngine) 
                        ServletActionContext.getServletContext().getAttribute(searchEngineObject);
            } else {
                LOG.error("findSearchEngine: unknown scope - " + scope +
                    " returning null");
                return null;
            }
        }

        Object engineObject = null;

        // check servlet context
        engineObject = 
          ServletActionContext.getServletContext().getAttribute(searchEngineObject);

        if (engineObject == null) {
            if (LOG.isDebugEnabled())
                LOG.info("findSearchEngine: engine not found in servlet" +
                    " scope trying session");

            // check the session
            engineObject = request.getSession()
                                  .getAttribute(searchEngineObject);

            if (engineObject == null) {
                if (LOG.isDebugEnabled())
                    LOG.info("findSearchEngine: engine not found in " +
                        "session scope trying request");

                // check in request scope...
                engineObject =
                    request.getAttribute(searchEngineObject);
            }
        }

        // final check to ensure we have a search engine!
        if (engineObject != null &&
                engineObject instanceof ComboBoxSearchEngine) {
            if (LOG.isDebugEnabled())
                LOG.info("findSearchEngine: engine found in context " +
                    "returning");
            return (ComboBoxSearchEngine) engineObject;
        } else
            return null;
    }



	/**
	 * Called by Struts before execute; the stored request is what execute reads its cmd parameter
	 * from.
	 */
	public void setServletRequest(HttpServletRequest hsr) {
		request = hsr;
	}


    public HttpServletRequest getServletRequest() {
        return request;
    }
}
