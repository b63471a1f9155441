/*
 * Checks which text UserLogonError writes for the alias given in the j_username request parameter.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import org.junit.Test;

public class UserLogonErrorTest extends TagTestSupport {

	private String logonError(String alias) throws Exception {
		request.setParameter("j_username", alias);
		// Output accumulates on the shared writer across calls, so only the text written after
		// this point is returned.
		int before = output().length();
		tag(new UserLogonError()).doStartTag();
		return output().substring(before);
	}

	@Test
	public void lockedOrHackedAliasesGetTheLockedText() throws Exception {
		assertEquals("Account locked", logonError("locked"));
		assertEquals("Account locked", logonError("hacked"));
		assertEquals("Logon failed", logonError("jsmith"));
		assertEquals("Logon failed", logonError("nobody"));
	}
}
