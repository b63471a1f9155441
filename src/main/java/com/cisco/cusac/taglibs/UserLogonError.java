/*
 * Writes a logon failure message for the user named by the j_username request parameter. It
 * chooses the locked-account text when the database marks that user's credential as locked or
 * hacked. doStartTag asks getLockedStatus, resolves the message and writes it with writeTag, and
 * the tag body is skipped.
 */
package com.cisco.cusac.taglibs;

import com.cisco.unity.datatools.DataConnectionHelper;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.sql.DataSource;

import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class UserLogonError extends CoreBaseTag {
	private static final Log LOG = LogFactory.getLog(UserLogonError.class);

	private static final String CREDENTIAL_SQL = "SELECT hacked, locked FROM vw_credential WHERE alias=? AND credentialtype=?";

	public UserLogonError() {
		super();
	}

	public int doStartTag() throws JspException {
		String userName = ((HttpServletRequest) pageContext.getRequest())
				.getParameter("j_username");

		if (LOG.isDebugEnabled()) {
			LOG.debug("user name = " + userName);
		}

		String messageKey = null;

		if (getLockedStatus(userName)) {
			messageKey = message(null, "logon.failed.account.locked");

		} else {
			messageKey = message(null, "logon.failed");
		}

		// If the bundle lookup returns null, the plain key text logon.failed is written in place
		// of a message.
		if (messageKey == null) {
			if (LOG.isWarnEnabled()) {
				LOG.warn("message key not found in resource bundle");
			}
			messageKey = "logon.failed";
		}

		writeTag(messageKey);
		return SKIP_BODY;
	}

	/**
	 * Check the database to see if user is locked
	 */
	private boolean getLockedStatus(String userName) {
		// A missing parameter skips the query and counts as not locked.
		if (userName == null) {
			return false;
		}

		try {
			DataSource dataSource = DataConnectionHelper.getInstance()
					.getDataSource("unitydirdb");

			ResultSetHandler handler = new ResultSetHandler() {
				public Object handle(ResultSet resultSet) throws SQLException {
					// Only the first row is read; no row means not locked, and a nonzero value in
					// either column means locked.
					if (resultSet.next()) {
						byte locked = resultSet.getByte("locked");
						byte hacked = resultSet.getByte("hacked");

						if (locked == 0 && hacked == 0) {
							return Boolean.FALSE;
						} else {
							return Boolean.TRUE;
						}
					} else {
						return Boolean.FALSE;
					}
				}
			};

			// The alias is bound to the submitted name and the credential type to the fixed value
			// 3.
			return ((Boolean) new QueryRunner(dataSource).query(CREDENTIAL_SQL,
					new String[] { userName, "3" }, handler))
					.booleanValue();

		} catch (Exception e) {
			// Any exception from the data source lookup or the query is logged and treated as not
			// locked, so the generic message is shown.
			LOG.error(e);

		}

		return false;
	}

	private void writeTag(String message) {
		JspWriter out = pageContext.getOut();

		try {
			out.write(message);
		} catch (IOException e) {
			// Write failures are not thrown; the IOException is stored in request scope under
			// GLOBALS_EXCEPTION_KEY.
			pageContext.setAttribute("GLOBALS_EXCEPTION_KEY", e,
					PageContext.REQUEST_SCOPE);
		}
	}

}
