/*
 * Renders a sortable column header link. On the end tag it looks up a collection bean by name and
 * works out the order the link should request. It then builds an action URL carrying the sort
 * field, that order and optional search values, and wraps the buffered body in the link. For the
 * column that is currently sorted it also adds a direction icon. Nested param tags add extra URL
 * parameters through addParam while the body runs. Output errors are stored in request scope
 * rather than thrown.
 */
package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class SortIcon extends CoreBaseTag {
	private final static Log LOG = LogFactory.getLog(SortIcon.class);

    private static final String SORT_FIELD_PARAMETER_NAME = "sortField";
    private static final String SORT_ORDER_PARAMETER_NAME = "sortOrder";
    private static final String SEARCH_STRING_PARAMETER_NAME = "searchString";
    private static final String SEARCH_FIELD_PARAMETER_NAME = "searchField";
    private static final String SEARCH_CRITERIA_PARAMETER_NAME = "searchCriteria";
    
	private static final String SORT_ICON_ASCENDING = "SortAscending16.gif";
	private static final String SORT_ICON_DESCENDING = "SortDescending16.gif";
	
	private String collectionName;
	
	private String sortField;
	
	private String searchString;
	private String searchField;
	private int searchCriteria;
	
	private String altTextKey;
	
	/**
	 * Filled during the body by addParam, then merged with the sort and search entries in
	 * doEndTag. A nested param that uses a sort or search name is overwritten by those entries.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * @return the altTextKey
	 */
	public String getAltTextKey() {
		return altTextKey;
	}

	/**
	 * @param altTextKey the altTextKey to set
	 */
	public void setAltTextKey(String altTextKey) {
		this.altTextKey = altTextKey;
	}
	
	// to increase flexibility of the sort icon, the tag allows additional parameters to be added
	public void addParam ( final String name, final String value ) {
		// A later call with the same name replaces the earlier value.
		params.put( name, value );
	}
	
	// setters and getters
	public void setCollectionName ( final String collectionName ) {
		this.collectionName = collectionName;
	}
	
	public void setSortField ( final String sortField ) {
		this.sortField = sortField;
	}
	
	/**
	 * @return the collectionName
	 */
	public String getCollectionName () {
		return collectionName;
	}

	/**
	 * @return the sortField
	 */
	public String getSortField () {
		return sortField;
	}
	
	/**
	 * @return the searchCriteria
	 */
	public int getSearchCriteria() {
		return searchCriteria;
	}

	/**
	 * @return the searchField
	 */
	public String getSearchField() {
		return searchField;
	}

	/**
	 * @return the searchString
	 */
	public String getSearchString() {
		return searchString;
	}

	/**
	 * @param searchCriteria the searchCriteria to set
	 */
	public void setSearchCriteria(int searchCriteria) {
		this.searchCriteria = searchCriteria;
	}

	/**
	 * @param searchField the searchField to set
	 */
	public void setSearchField(String searchField) {
		this.searchField = searchField;
	}

	/**
	 * @param searchString the searchString to set
	 */
	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doStartTag()
	 */
	@Override
	public int doStartTag() {
		// Clearing must happen here, before the body, because nested param tags add their entries
		// while the body runs. EVAL_BODY_BUFFERED keeps the body text so doEndTag can place it
		// inside the link.
		params.clear();
		
		return EVAL_BODY_BUFFERED;
	}

	/* (non-Javadoc)
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	@Override
	public int doEndTag() throws JspException {
		// the collection associated with this sort icon
		final CollectionBean cb = (CollectionBean)pageContext.findAttribute( collectionName );
		
		// With no collection in any scope, nothing at all is written, not even the body text.
		if ( cb == null ) {
			if ( LOG.isDebugEnabled() ) {
				LOG.debug( "no collection found" );
			}
			
			return EVAL_PAGE;
		}
		
		final StringBuffer sb = new StringBuffer();
	
		// This is the order the link will request: the reverse of the current order for the sorted
		// column. For example, a column "name" now sorted ascending gives "descending".
		final String sortOrder = getSortOrder( cb );
		if ( LOG.isDebugEnabled() ) {
			LOG.debug( "sort information: " + "sortOrder = " + sortOrder + ", sortField = " +  sortField );
		}
		
		
		// sortField must be set, or this call throws. Matching ignores case, so "Name" matches
		// "name".
		if ( sortField.equalsIgnoreCase( cb.getSortField() ) ) {
			sb.append( "<a class=\"content-grid-primarysort\" href=\"" );
		} else {
			sb.append( "<a href=\"" );
		}

		params.put(SORT_FIELD_PARAMETER_NAME, sortField);
		params.put(SORT_ORDER_PARAMETER_NAME, sortOrder);
		
		// search criteria
		if ( ( searchString != null ) && ( searchCriteria > 0) && (searchField != null ) ) {
			params.put(SEARCH_STRING_PARAMETER_NAME, searchString);
			params.put(SEARCH_FIELD_PARAMETER_NAME, searchField);
			params.put(SEARCH_CRITERIA_PARAMETER_NAME, String.valueOf(searchCriteria));
		}
		
		createActionURL(sb, params);
		
		sb.append( "\">" );
		// bodyContent is null when the body produced nothing, so the link text is then empty.
		sb.append( bodyContent == null ? "" : bodyContent.getString() );
		sb.append( "</a>" );
		
		if ( sortField.equalsIgnoreCase( cb.getSortField() ) ) {
			// Without altTextKey, the "tooltip.sort" key is used. If message throws a
			// JspException, doEndTag exits before writing anything.
			String altText = (altTextKey == null ) ? message(null, "tooltip.sort") : message(null, altTextKey);
			sb.append( "<img  border=\"0\" align=\"texttop\" alt=\"" + altText + "\" src=\"" );
			final ServletRequest req = pageContext.getRequest();
			
			if ( req instanceof HttpServletRequest ) {
				sb.append( ((HttpServletRequest) req).getContextPath() );
			}

			writeTheme(sb);
			// getSortOrder gives the order the link requests, so the icon shows the current order.
			// A column now ascending yields "descending" and therefore the ascending icon.
			if ( "descending".equalsIgnoreCase( getSortOrder(cb) ) ) {
				sb.append( SORT_ICON_ASCENDING );
			} else {
				sb.append( SORT_ICON_DESCENDING );
			}
			
			sb.append("\">");
		}
		
		writeTag(sb.toString());
		
		return EVAL_PAGE;
	}
	
	private void writeTag ( final String str ) {
		final JspWriter writer = pageContext.getOut();
		
		try {
			writer.write( str );
		} catch ( IOException e ) {
			// Write failures are stored in request scope under this key, and the tag carries on
			// instead of throwing.
			pageContext.setAttribute(
					"GLOBALS_EXCEPTION_KEY", e, PageContext.REQUEST_SCOPE );
		}
	}
	
	/**
	 * Returns ascending whenever the collection has no order or is sorted by another field. For
	 * the current field it returns descending only when the stored order is "ascending"; any other
	 * stored value, such as "desc", gives ascending.
	 */
	private String getSortOrder ( final CollectionBean cb ) {
		final String sortOrder = cb.getSortOrder();
		
		if ( sortOrder == null ) {
			return "ascending";
		}
		
		if ( !sortField.equalsIgnoreCase( cb.getSortField() ) ) {
			return "ascending";
		} else if ( sortOrder.equalsIgnoreCase( "ascending" ) ) {
			return "descending";
		} else {
			return "ascending";
		}
	}
	
	
	
}
