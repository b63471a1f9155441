/*
 * Wraps the tag body in a link to the action, but only when a collection bean is found under
 * collectionName. doStartTag writes the opening anchor, whose href carries the item key plus the
 * bean's sort order and sort field. The body is always included. doEndTag writes the closing
 * anchor only after repeating the same null checks, so a link that was not opened is not closed.
 * Failed writes are stored in request scope instead of thrown.
 */
package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * View item tag that writes a link carrying the item key and the sort
 * settings of a collection bean
 */
public final class ViewItem extends TagSupport {
	private static final Log LOG = LogFactory.getLog(ViewItem.class);
	
	/**
	 * Request parameter names used in the generated link: key for the item, and the two below for
	 * the collection's sort settings.
	 */
	private static final String KEY_PARAMETER_NAME = "key";
	
	
    private static final String ITERATE_SORT_ORDER = "iterationOrder";
    private static final String ITERATE_SORT_FIELD = "iterationField";    

	private String collectionName;
	private String action;
	private String key;
	
	public ViewItem() {
		super();
	}
	
    public int doStartTag() {
        if (LOG.isDebugEnabled()) {
            LOG.info("Enter");
        }

        // Without a collection name or bean, no link is written, but the body is still included.
        if (collectionName == null) {
            LOG.error("null collection name returning skip body");
            return EVAL_BODY_INCLUDE;
        }

        CollectionBean collectionBean = (CollectionBean) pageContext
                .findAttribute(collectionName);

        if (collectionBean == null) {
            return EVAL_BODY_INCLUDE;
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("<a href=\"");
        buffer.append(createHref(collectionBean, KEY_PARAMETER_NAME, key));
        buffer.append("\">");
        
        writeTag(buffer.toString());
        return EVAL_BODY_INCLUDE;
    }
    
    public int doEndTag() {
        // The link is closed only where doStartTag opened it.
        if (collectionName == null || pageContext.findAttribute(collectionName) == null) {
            return EVAL_PAGE;
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("</a>");
        
        writeTag(buffer.toString());

        return EVAL_PAGE;
    }
	
    private String createHref(CollectionBean collectionBean, String parameterName, String parameterValue) {
        StringBuffer buffer = new StringBuffer();
        // this is how we find out the context path
        ServletRequest servletRequest = pageContext.getRequest();
        // The context path is prefixed only for HTTP requests; otherwise the action is used as
        // given.
        if (servletRequest instanceof HttpServletRequest) {
            buffer.append(((HttpServletRequest) servletRequest).getContextPath());
        }
        buffer.append(action);

        // A ? starts the query string unless the action already has one, in which case the new
        // parameter is joined with &.
        if (action.indexOf("?") == -1) {
            buffer.append("?");
        } else {
            buffer.append("&");
        }

        buffer.append(parameterName);
        buffer.append("=");
        buffer.append(encodeParameter(parameterValue));

        String order = collectionBean.getSortOrder();

        // Trace: context /app, action /view.do, key a b, order ASCENDING and field last name give
        // /app/view.do?key=a+b&iterationOrder=ascending&iterationField=last+name.
        if ((order != null) && (order.trim().length() > 0)) {
            buffer.append("&");
            buffer.append(ViewItem.ITERATE_SORT_ORDER);
            buffer.append("=");

            // Any nonblank order other than ascending, in any case, is written as descending, so
            // only the two constants reach the link.
            if (CollectionBean.ASCENDING.equalsIgnoreCase(order)) {
                buffer.append(CollectionBean.ASCENDING);
            } else {
                buffer.append(CollectionBean.DESCENDING);
            }
        }

        String field = collectionBean.getSortField();

        // A null or blank sort field is left out of the link, as is a blank sort order above.
        if ((field != null) && (field.trim().length() > 0)) {
            buffer.append("&");
            buffer.append(ViewItem.ITERATE_SORT_FIELD);
            buffer.append("=");
            buffer.append(encodeParameter(field));
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("createHref: href=" + buffer.toString());
        }

        return buffer.toString();
    }

    private static String encodeParameter(String value) {
        // A null value is returned as null rather than encoded.
        if (value == null) {
            return null;
        }
        try {
            // Form-style encoding turns spaces into + and reserved characters into %XX; every Java
            // platform must support UTF-8, so the catch is not expected to run.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
    
    /**
     * @return Returns the key.
     */
    public String getKey() {
        return key;
    }

    /**
     * @param key The key to set.
     */
    public void setKey(String key) {
        this.key = key;
    }

	public String getAction() {
		return action;
	}

	/**
	 * @param action The action to set.
	 */
	public void setAction(String action) {
		this.action = action;
	}

	public String getCollectionName() {
		return collectionName;
	}

	/**
	 * @param collectionName The collectionName to set.
	 */
	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}
	
	   /**
	    * An IOException is kept in request scope under GLOBALS_EXCEPTION_KEY and not rethrown, so
	    * a failed write does not stop the page.
	    */
	   private void writeTag(String html) {
	        JspWriter out = pageContext.getOut();

	        try {
	            out.write(html);
	        } catch (IOException e) {
	            pageContext.setAttribute("GLOBALS_EXCEPTION_KEY", e,
	                PageContext.REQUEST_SCOPE);
	        }
	    }
}
