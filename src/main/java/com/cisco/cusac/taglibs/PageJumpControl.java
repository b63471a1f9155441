package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import java.io.IOException;
import java.util.Enumeration;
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
 * Renders the page jump control widget, allows the user to jump thru each page
 * of an iterated tag collection.
 * 
 * <p>
 * 
 * The following is a list and a description of all the attributes of the
 * PageJumpControl tag.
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
public final class PageJumpControl extends CoreBaseTag {

	/**
	 * An instance of the Commons Logging Log class. Use this instance for all
	 * logging.
	 */
	private static final Log LOG = LogFactory.getLog(PageJumpControl.class);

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

	/**
	 * Id of the Goto Page Button.
	 */
	private static final String PAGE_FLIPPER_BUTTON_GO_ID = "GoButton";

	private String collectionName;

	/**
	 * Text to display on the button. If null, "Go" is displayed.
	 */
	private String buttontext;

	private String anchorName;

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
	 * Gets the button text
	 */
	public String getButtontext() {
		return buttontext;
	}

	/**
	 * Sets the button text
	 */
	public void setButtontext(String buttontext) {
		this.buttontext = buttontext;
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
		// adjust for any incorrect input
		if (currentPageNumber < 1)
			currentPageNumber = 1;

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
				.append(generatePrevNextPageFlipper(false, (currentPageNumber <= 1) ? 1
						: currentPageNumber - 1, numberOfPages));

		pageFlipper.append("&nbsp;");

		/*
		 * add spacing before the Go Page button
		 */
		pageFlipper.append("\n");

		/* Added the javascript to disable the Go button on invalid Page Number */
		pageFlipper.append("<SCRIPT language=\"javascript\">\n");

		pageFlipper.append("function NumbersOnly(){\n");
		pageFlipper.append("if (document.getElementById(\""
				+ PAGE_NUMBER_PARAMETER_NAME + "\").value.search(new RegExp(");
		pageFlipper.append("\"^[1-9]+[0-9]*$\"");
		pageFlipper.append(")) == -1)\n");
		pageFlipper.append("{\n");
		pageFlipper
				.append("document.getElementById(\""
						+ PAGE_NUMBER_PARAMETER_NAME
						+ "\").value=document.getElementById(\""
						+ PAGE_NUMBER_PARAMETER_NAME
						+ "\").value.substring(0,document.getElementById(\""
						+ PAGE_NUMBER_PARAMETER_NAME
						+ "\").value.length-1);\n");
		pageFlipper.append("}\n");
		pageFlipper.append("if (document.getElementById(\""
				+ PAGE_NUMBER_PARAMETER_NAME + "\").value > ");
		pageFlipper.append(numberOfPages);
		pageFlipper.append(")\n");
		pageFlipper.append("document.getElementById(\""
				+ PAGE_NUMBER_PARAMETER_NAME + "\").value=");
		pageFlipper.append(numberOfPages);
		pageFlipper.append(";\n");

		/* Code to disable Go Button when no content in the textbox */
		pageFlipper.append("if (document.getElementById(\""
				+ PAGE_NUMBER_PARAMETER_NAME + "\").value == ");
		pageFlipper.append("\"\"");
		pageFlipper.append(")\n");
		pageFlipper.append("document.getElementById(\"");
		pageFlipper.append(PAGE_FLIPPER_BUTTON_GO_ID);
		pageFlipper.append("\")");
		pageFlipper.append(".disabled = true;\n");
		pageFlipper.append("else\n");
		pageFlipper.append("document.getElementById(\"");
		pageFlipper.append(PAGE_FLIPPER_BUTTON_GO_ID);
		pageFlipper.append("\")");
		pageFlipper.append(".disabled = false;\n");

		pageFlipper.append("}\n");
		pageFlipper.append("</SCRIPT>\n");

		/* Code to add the Go Page Button to flipper */
		pageFlipper.append(generateGoPageButton());

		/* Textbox is placed between the Go Button and Next */
		pageFlipper
				.append(" <input type=\"text\" id=\""
						+ PAGE_NUMBER_PARAMETER_NAME
						+ "\" name=\""
						+ PAGE_NUMBER_PARAMETER_NAME
						+ "\" onkeyup=\"javascript:NumbersOnly()\" onkeydown=\"javascript:NumbersOnly()\" onpaste='event.returnValue=false'"
						+ " size = 5 maxlength = 5 value=\""
						+ currentPageNumber + "\" ></input> of ");

		pageFlipper.append(numberOfPages);
		pageFlipper.append(" ");
		// generate next page
		pageFlipper.append(generatePrevNextPageFlipper(true, (currentPageNumber >= numberOfPages) ? numberOfPages : currentPageNumber + 1, numberOfPages));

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

	// underlines the first occurrence of the access key in the button text
	private String buildButtontext(String buttontext, String accessKey) {
		if (buttontext == null)
			return "unknown text";

		int idxOf = buttontext.indexOf(accessKey);
		if (idxOf == -1)
			return buttontext;

		String newbt = buttontext.substring(0, idxOf) + "<u>" + accessKey
				+ "</u>" + buttontext.substring(idxOf + 1, buttontext.length());
		return newbt;
	}

	/**
	 * Generate Go Page Button to navigate to the page specified in the Page
	 * Number text box.
	 * 
	 * @return the html representing the Go Page button.
	 */
	private String generateGoPageButton() throws JspException {
		if (LOG.isDebugEnabled()) {
			LOG.debug("generateGoPageButton");
		}

		StringBuffer html = new StringBuffer();
		String text = null;
		String accessKey = null;
		if (buttontext != null && buttontext.trim().length() > 0) {
			try {
				text = message(null, buttontext);
			} catch (JspException e) {
				text = buttontext;
			}
		}
		if (text == null) {
			text = "Go";
		}

		if (getAccesskey() != null && getAccesskey().trim().length() > 0) {
			try {
				accessKey = message(null, getAccesskey());
			} catch (JspException e) {
				accessKey = getAccesskey();
			}
		}

		if (accessKey == null) {
			accessKey = "G";
		}

		// create button
		html.append("<a" + " class=\"" + PAGE_FLIPPER_BUTTON_STYLE
				+ "\" onclick=\"setGotoPageNum('");

		Map map = new HashMap();
		generateURLMap(map);
		map.remove(PAGE_NUMBER_PARAMETER_NAME);
		createActionURL(html, map);

		if (html.toString().indexOf('?') == -1)
			html.append("?");
		else
			html.append("&");

		html.append(PAGE_NUMBER_PARAMETER_NAME);
		html.append("=");
		html.append("')");
		html.append("\"");
		html.append(">");
		html.append("<button");

		html.append(" class=\"");
		html.append(PAGE_FLIPPER_BUTTON_STYLE);

		html.append("\"");

		html.append(" type=\"button\" ");

		if (accessKey != null) {
			html.append("accesskey=\"");
			html.append(accessKey);
			html.append("\"");
		}

		html.append(" width=\"16\" height=\"16\" border=\"0\"");
		html.append(" id=\"");
		html.append(PAGE_FLIPPER_BUTTON_GO_ID);
		html.append("\"");
		html.append(">");
		html.append(buildButtontext(text, accessKey));
		html.append("</button>");
		html.append("</a>");

		return html.toString();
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
							+ " numberOfPages " + numberOfPages);
		}
		ServletRequest request = pageContext.getRequest();
		StringBuffer html = new StringBuffer();

		// create button
		html.append("<a" + " class=\"" + PAGE_FLIPPER_BUTTON_STYLE + "\""
				+ " href=\"");
		Map map = new HashMap();
		generateURLMap(map);
		map.put(PAGE_NUMBER_PARAMETER_NAME, String.valueOf(pageNumber));
		createActionURL(html, map);
		if (anchorName != null) {
			html.append("#");
			html.append(anchorName);
		}

		html.append("\"");
		html.append(">");
		html.append("<img" + " class=\"" + PAGE_FLIPPER_BUTTON_IMAGE_STYLE
				+ "\" width=\"16\" height=\"16\" border=\"0\"" + "src=\"");
		if (request instanceof HttpServletRequest)
			html.append(((HttpServletRequest) request).getContextPath());
		this.writeTheme(html);
		html.append("/");
		html.append(isNext ? PAGE_FLIPPER_NEXT_ICON : PAGE_FLIPPER_PREV_ICON);
		html.append("\"");
		html.append("/>");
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
		StringBuffer html = new StringBuffer("<a" + " class=\""
				+ PAGE_FLIPPER_BUTTON_STYLE + "\"" + " href=\"");
		String currentPageNumber = (isFirst) ? "1" : String.valueOf(lastPage);

		// create button
		Map map = new HashMap();
		generateURLMap(map);
		map.put(PAGE_NUMBER_PARAMETER_NAME, currentPageNumber);
		createActionURL(html, map);
		if (anchorName != null) {
			html.append("#");
			html.append(anchorName);
		}

		html.append("\"");
		html.append(">");
		html.append("<img" + " class=\"" + PAGE_FLIPPER_BUTTON_IMAGE_STYLE
				+ "\" width=\"16\" height=\"16\" border=\"0\"" + "src=\"");
		if (request instanceof HttpServletRequest)
			html.append(((HttpServletRequest) request).getContextPath());
		this.writeTheme(html);
		html.append("/");
		html.append(isFirst ? PAGE_FLIPPER_FIRST_ICON : PAGE_FLIPPER_LAST_ICON);
		html.append("\"");
		html.append("/>");
		html.append("</a>");

		return html.toString();
	}

	private void generateURLMap(Map map) throws JspException {
		ServletRequest request = pageContext.getRequest();
		Enumeration en = request.getParameterNames();

		while (en.hasMoreElements()) {
			String key = (String) en.nextElement();
			if (map.containsKey(key)) {
				continue;
			}
			map.put(key, request.getParameter(key));
		}
	}

	public String getAnchorName() {
		return anchorName;
	}

	public void setAnchorName(String anchorName) {
		this.anchorName = anchorName;
	}
}
