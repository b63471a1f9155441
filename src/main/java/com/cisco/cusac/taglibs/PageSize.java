package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A page size option select box. Links are dynamically calculated using
 * ActionURL tag.
 * 
 * <p>
 * 
 * The following is a list and a description of all the attributes of the
 * PageSize tag.
 * 
 * <table border=1>
 * <tr>
 * <td><strong>Attribute Name</strong></td>
 * <td><strong>Description</strong></td>
 * <tr>
 * <td>collectionName</td>
 * <td>Required: Name of tag collection with n number of pages.</td>
 * <tr>
 * <td>options</td>
 * <td>Required: comma delimited list of numeric options for items per page</td>
 * </tr>
 * <tr>
 * <td>name</td>
 * </tr>
 * <tr>
 * <td>id</td>
 * </tr>
 * </table>
 */
public final class PageSize extends CoreBaseTag {

	/**
	 * An instance of the Commons Logging Log class. Use this instance for all
	 * logging.
	 */
	private static final Log LOG = LogFactory.getLog(PageSize.class);

	/**
	 * The name of the parameter used to pass the current page size between
	 * pages.
	 */
	private static final String PAGE_SIZE_PARAMETER_NAME = "rowsPerPage";

	private String collectionName;

	/** comma separated list of items per page, numeric */
	private String options;

	private String name;

	/**
	 * Sets the comma separated list of page size options.
	 * 
	 * @param options
	 *            the options.
	 */
	public void setOptions(String options) {
		this.options = options;
	}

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
	 * Gets the comma separated list of page size options.
	 * 
	 * @return the current options.
	 */
	public String getOptions() {
		return this.options;
	}

	/**
	 * Gets the title collectionName.
	 * 
	 * @return the current name.
	 */
	public String getCollectionName() {
		return this.collectionName;
	}

	public String getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Called when the start tag of the element is encountered.
	 * 
	 * @return SKIP_BODY
	 * @throws javax.servlet.jsp.JspTagException
	 *             if the there is a problem within a tag
	 */
	public int doStartTag() throws JspException {
		if (LOG.isDebugEnabled())
			LOG.info("Enter");

		CollectionBean collectionBean = (CollectionBean) pageContext
				.findAttribute(collectionName);
		if (collectionBean == null) {
			if (LOG.isDebugEnabled())
				LOG
						.debug("CollectionBean " + collectionName
								+ " not found in context rendering nothing");
			return SKIP_BODY;
		}
		int rowsPerPage = collectionBean.getRowsPerPage();

		StringBuffer select = new StringBuffer();
		// subtext fields without styling (user can apply via CSS)
		select.append("<select");
		
		if(name != null && name.trim().length() > 0) {
			select.append(" name=\"");
			select.append(name);
			select.append("\" ");
		} else {
			select.append(" name=\"select\" ");
		}
		
		if(id != null && id.trim().length() > 0) {
			select.append(" id=\"");
			select.append(id);
			select.append("\" ");
		}


		// add onchange event.
		prepareTextEvents (select);

		select.append(">\n");
		select.append(makeOptions(rowsPerPage));
		select.append("</select>\n");

		// write output
		JspWriter writer = pageContext.getOut();
		try {
			writer.write(select.toString());
		} catch (IOException e) {
			pageContext.setAttribute("GLOBALS_EXCEPTION_KEY", e,
					PageContext.REQUEST_SCOPE);
		}
		return SKIP_BODY;
	}

	private String createOption(int option, int rowsPerPage)
			throws JspException {
		StringBuffer html = new StringBuffer("<option value=\"");

		Map map = new HashMap();
		map.put(PAGE_SIZE_PARAMETER_NAME, String.valueOf(option));
		createActionURL(html, map);

		if (option == rowsPerPage) {
			html.append("\" selected>");
		} else {
			html.append("\">");
		}
		html.append(option);
		html.append("</option>\n");

		return html.toString();
	}

	private StringBuffer makeOptions(int rowsPerPage) throws JspException {
		int option = -1;
		StringBuffer selectHtml = new StringBuffer();

		if (options == null) {
			LOG
					.error("makeOptions: options are null throwing exception");
			return null;
		}
		String[] tokens = options.split(",");

		for (int i = 0; i < tokens.length; i++) {
			try {
				option = Integer.parseInt(tokens[i]);
				selectHtml.append(createOption(option, rowsPerPage));
			} catch (Exception e) {
				LOG.error("Exception: message = " + e.getMessage());
				throw new JspException(e);
			}
		}

		return selectHtml;
	}

	// maintain java bean naming conventions for getter/setter
	public String getOnChange() {
		return getOnchange();
	}

	public void setOnChange(String change) {
		setOnchange(change);
	}
}
