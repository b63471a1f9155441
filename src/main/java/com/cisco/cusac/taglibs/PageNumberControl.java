package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 
 * Renders the page number control widget, a row of links to each page of an
 * iterated tag collection.
 * <p>
 * 
 * The following is a list and a description of all the attributes of the
 * PageNumberControl tag.
 * 
 * <table border=1>
 * <tr>
 * <td><strong>Attribute Name</strong></td>
 * <td><strong>Description</strong></td>
 * <tr>
 * <td>collectionName</td>
 * <td>Required: Name of tag collection with n number of pages.</td>
 * <tr>
 * </table>
 */
public final class PageNumberControl extends CoreBaseTag {

	/**
	 * An instance of the Commons Logging Log class. Use this instance for all
	 * logging.
	 */
	private static final Log LOG = LogFactory.getLog(PageNumberControl.class);

	/**
	 * The name of the parameter used to pass the current page number between
	 * pages.
	 */
	private static final String PAGE_NUMBER_PARAMETER_NAME = "pageNumber";

	/**
	 * The name of the CSS style used for page flipper buttons.
	 */
	private static final String PAGE_FLIPPER_BUTTON_STYLE = "content-pageflipper-button";

	/**
	 * The name of the CSS style used for page flipper button images.
	 */
	private static final String PAGE_FLIPPER_BUTTON_IMAGE_STYLE = "content-pageflipper-button-image";

	/**
	 * The name of the CSS style used for page flipper links.
	 */
	private static final String PAGE_FLIPPER_LINK_STYLE = "content-pageflipper-link";

	/**
	 * The name of the CSS style used for the current page number.
	 */
	private static final String PAGE_FLIPPER_PAGE_STYLE = "content-pageflipper-page";

	/**
	 * The name of the first page flipper button image.
	 */
	private static final String PAGE_FLIPPER_FIRST_ICON = "FirstOn.gif";

	/**
	 * The name of the next page flipper button image.
	 */
	private static final String PAGE_FLIPPER_NEXT_ICON = "NextOn.gif";

	/**
	 * The name of the previous page flipper button image.
	 */
	private static final String PAGE_FLIPPER_PREV_ICON = "PrevOn.gif";

	/**
	 * The name of the last page flipper button image.
	 */
	private static final String PAGE_FLIPPER_LAST_ICON = "LastOn.gif";

	private String collectionName;

	/**
	 * Sets the title collectionName to the passed string.
	 * 
	 * @param collectionName
	 *            name.
	 */
	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	/**
	 * Gets the title collectionName.
	 * 
	 * @return the current name.
	 */
	public String getCollectionName() {
		return this.collectionName;
	}

	/**
	 * Called when the start tag of the element is encountered.
	 * 
	 * @return SKIP_BODY
	 * @throws javax.servlet.jsp.JspTagException
	 *             if the there is a problem within a tag
	 */
	public int doStartTag() throws JspException {
		// check for a collectionName attribute
		if (collectionName == null || collectionName.trim().length() < 1) {
			throw new JspTagException("CollectionName is required");
		}// if (collectionName == null)
		CollectionBean collectionBean = null;
		try {
			collectionBean = (CollectionBean) pageContext
					.findAttribute(collectionName);
		} catch (NullPointerException npe) {
			throw new JspTagException("Could not find collection with name "
					+ collectionName);
		}
		if (collectionBean == null) {
			if (LOG.isDebugEnabled())
				LOG.warn("doStartTag: could not locate CollectionBean with name "
						+ collectionName + " returning");
			return SKIP_BODY;
		}
		int numberOfPages = collectionBean.getPageCount();
		int currentPageNumber = collectionBean.getPageNumber();
		if (LOG.isDebugEnabled())
			LOG.debug("doStartTag: pageCount[" + numberOfPages
					+ "] currentPage[" + currentPageNumber + "]");

		// only need to do something if there is more than one page
		if (numberOfPages <= 1)
			return SKIP_BODY;

		// generate the page flipper display
		StringBuffer pageFlipper = new StringBuffer();

		// generate first page
		pageFlipper.append(generateFirstLastPageFlipper(true, numberOfPages));
		// generate previous page
		pageFlipper
				.append(generatePrevNextPageFlipper(false,
						(currentPageNumber <= 1) ? 1 : currentPageNumber - 1,
						numberOfPages));

		pageFlipper.append("&nbsp;");
		// generate page numbers
		for (int i = 1; i <= numberOfPages; i++) {
			if (i == currentPageNumber) {
				pageFlipper.append("<span class=\"");
				pageFlipper.append(PAGE_FLIPPER_PAGE_STYLE);
				pageFlipper.append("\">");
				pageFlipper.append(i);
				pageFlipper.append("</span>");
			} else {
				pageFlipper.append("<a" + " class=\"");
				pageFlipper.append(PAGE_FLIPPER_LINK_STYLE);
				pageFlipper.append("\"" + " href=\"");
				Map map = new HashMap();
				map.put(PAGE_NUMBER_PARAMETER_NAME, String.valueOf(i));
				StringBuffer url = new StringBuffer();
				createActionURL(url, map);
				pageFlipper.append(url);
				pageFlipper.append("\">");
				pageFlipper.append(i);
				pageFlipper.append("</a>");
			}
			pageFlipper.append("&nbsp;");
		}

		// generate next page
		pageFlipper.append(generatePrevNextPageFlipper(true,
				(currentPageNumber >= numberOfPages) ? numberOfPages
						: currentPageNumber + 1, numberOfPages));
		// generate last page
		pageFlipper.append(generateFirstLastPageFlipper(false, numberOfPages));

		// write output
		JspWriter writer = pageContext.getOut();
		try {
			writer.write(pageFlipper.toString());
		} catch (IOException e) {
			pageContext.setAttribute("GLOBALS_EXCEPTION_KEY", e,
					PageContext.REQUEST_SCOPE);
		}
		return SKIP_BODY;
	}

	/**
	 * Generate HTML to move back and forth between pages.
	 * 
	 * @param isNext
	 *            <code>true</code> if the current page is the page after the
	 *            requested one
	 * @param pageNumber
	 *            the current page number
	 * @param numberOfPages
	 *            the total number of pages in the result set
	 * @return the html representing the requested page flipper.
	 */
	private String generatePrevNextPageFlipper(boolean isNext, int pageNumber,
			int numberOfPages) throws JspException {
		if (LOG.isDebugEnabled()) {
			LOG
					.debug("generatePrevNextPageFlipper: generating page flipper isNext = "
							+ isNext
							+ " page number = "
							+ pageNumber
							+ " numberOfPages = " + numberOfPages);
		}
		ServletRequest request = pageContext.getRequest();
		StringBuffer html = new StringBuffer();

		// create button
		html.append("<a" + " class=\"");
		html.append(PAGE_FLIPPER_BUTTON_STYLE);
		html.append("\"" + " href=\"");
		Map map = new HashMap();
		map.put(PAGE_NUMBER_PARAMETER_NAME, String.valueOf(pageNumber));
		createActionURL(html, map);
		html.append("\">");
		html.append("<img" + " class=\"");
		html.append(PAGE_FLIPPER_BUTTON_IMAGE_STYLE);
		html.append("\" width=\"16\" height=\"16\" border=\"0\"" + "src=\"");
		if (request instanceof HttpServletRequest)
			html.append(((HttpServletRequest) request).getContextPath());
		writeTheme(html); 
		html.append("/");
		html.append(isNext ? PAGE_FLIPPER_NEXT_ICON : PAGE_FLIPPER_PREV_ICON);
		html.append("\"/>");
		html.append("</a>");
		return html.toString();
	}

	/**
	 * Generate HTML to jump to the first or last page.
	 * 
	 * @param isFirst
	 *            <code>true</code> to link to the first page,
	 *            <code>false</code> to link to the last page
	 * @param lastPage
	 *            the number of the last page
	 * @return the html representing the requested page flipper.
	 */
	private String generateFirstLastPageFlipper(boolean isFirst, int lastPage)
			throws JspException {
		if (LOG.isDebugEnabled()) {
			LOG
					.debug("generateFirstLastPageFlipper: generating page flipper isFirst = "
							+ isFirst + " last page = " + lastPage);
		}
		ServletRequest request = pageContext.getRequest();
		StringBuffer html = new StringBuffer("<a" + " class=\"");
		html.append(PAGE_FLIPPER_BUTTON_STYLE);
		html.append("\"" + " href=\"");
		String pageNumber = (isFirst) ? "1" : String.valueOf(lastPage);

		// create button
		Map map = new HashMap();
		map.put(PAGE_NUMBER_PARAMETER_NAME, pageNumber);
		createActionURL(html, map);
		html.append("\">");
		html.append("<img" + " class=\"");
		html.append(PAGE_FLIPPER_BUTTON_IMAGE_STYLE);
		html.append("\" width=\"16\" height=\"16\" border=\"0\"" + "src=\"");
		if (request instanceof HttpServletRequest)
			html.append(((HttpServletRequest) request).getContextPath());
		writeTheme(html); 
		html.append("/");
		html.append(isFirst ? PAGE_FLIPPER_FIRST_ICON : PAGE_FLIPPER_LAST_ICON);
		html.append("\"/>");
		html.append("</a>");
		return html.toString();
	}
}
