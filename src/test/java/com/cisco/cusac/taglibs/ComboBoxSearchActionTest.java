/*
 * Runs the combo-box search action against mock servlet objects to check in which scope it finds
 * the named search engine and what it does with more results than the maximum. Each test binds a
 * fresh action context before the run and clears it afterwards.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import com.opensymphony.xwork2.ActionContext;

import java.util.Arrays;

import org.apache.struts2.ServletActionContext;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockServletContext;

public class ComboBoxSearchActionTest {
	private MockServletContext context = new MockServletContext();
	private MockHttpServletRequest request = new MockHttpServletRequest(context);
	private ComboBoxSearchAction action = new ComboBoxSearchAction();
	private ComboBoxSearchForm form = action.getModel();

	@Before
	public void bindActionContext() {
		// The servlet context is set through the bound action context, so binding has to come
		// first.
		ActionContext.of().bind();
		ServletActionContext.setServletContext(context);
		request.setParameter("cmd", "search");
		action.setServletRequest(request);
		form.setSearchEngine("engine");
		form.setSearchString("al");
	}

	@After
	public void clearActionContext() {
		ActionContext.clear();
	}

	@Test
	public void searchFindsTheEngineInTheGivenScope() throws Exception {
		request.getSession().setAttribute("engine", new TestSearchEngine());
		form.setSearchScope("request");
		// With the engine only in session and the scope set to request, no engine is found and the
		// result is empty rather than null.
		action.execute();
		assertEquals(0, form.getResult().size());

		form.setSearchScope("session");
		assertEquals("success", action.execute());
		assertEquals(Arrays.asList("alice", "albert"), form.getResult());
	}

	@Test
	public void searchWithoutScopeLooksInApplicationSessionThenRequest() throws Exception {
		request.setAttribute("engine", new TestSearchEngine());
		action.execute();
		assertEquals(Arrays.asList("alice", "albert"), form.getResult());

		form.setSearchString("b");
		// An attribute under the engine name that is not an engine, in application scope which is
		// looked at first, leaves the earlier result in place although the search string changed
		// to "b".
		context.setAttribute("engine", "not an engine");
		action.execute();
		assertEquals(Arrays.asList("alice", "albert"), form.getResult());
	}

	@Test
	public void moreResultsThanMaxResultsAreDropped() throws Exception {
		context.setAttribute("engine", new TestSearchEngine());
		// Two matches against a maximum of one drop the result to null and set the exceeded flag;
		// a maximum of two equals the count and is not exceeded.
		form.setMaxResults(1);
		action.execute();
		assertNull(form.getResult());
		assertTrue(form.isMaxResultsExceeded());

		form.setMaxResults(2);
		action.execute();
		assertEquals(2, form.getResult().size());
		assertFalse(form.isMaxResultsExceeded());
	}
}
