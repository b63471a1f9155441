/*
 * Checks the paging tags against a collection of 60 rows on page 2 in request scope.
 * PageNumberControl links the other page numbers, PageJumpControl offers a page box with a go and
 * a next link, and PageSize lists row counts. At the 25 rows per page that the PageSize test finds
 * selected, 60 rows make three pages.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import org.junit.Test;

public class PagingTest extends TagTestSupport {
	private CollectionBean users = new CollectionBean();

	public PagingTest() {
		users.setGrandTotal(60);
		users.setPageNumber(2);
		request.setAttribute("users", users);
	}

	@Test
	public void pageNumberControlLinksEveryOtherPage() throws Exception {
		PageNumberControl control = tag(new PageNumberControl());
		control.setCollectionName("users");
		control.setAction("/list.do");
		control.doStartTag();
		String html = output();
		// The current page is a plain span, not a link. With no other request parameters, the page
		// links have no leading &, and an image link also goes to page 1.
		assertTrue(html, html.contains("<a class=\"content-pageflipper-link\" href=\"/app/list.do?pageNumber=1\">1</a>"));
		assertTrue(html, html.contains("<span class=\"content-pageflipper-page\">2</span>"));
		assertTrue(html, html.contains("<a class=\"content-pageflipper-link\" href=\"/app/list.do?pageNumber=3\">3</a>"));
		assertTrue(html, html.contains("href=\"/app/list.do?pageNumber=1\"><img"));
		assertFalse(html, html.contains("&pageNumber"));
	}

	@Test
	public void pageJumpControlOffersTheCurrentPageAndTheGoLink() throws Exception {
		request.setParameter("sortField", "name");
		PageJumpControl control = tag(new PageJumpControl());
		control.setCollectionName("users");
		control.setAction("/list.do");
		control.doStartTag();
		String html = output();
		// Request parameters are kept. The go button's script gets a URL ending in pageNumber= for
		// the typed number, while the next link puts pageNumber first.
		assertTrue(html, html.contains("onclick=\"setGotoPageNum('/app/list.do?sortField=name&pageNumber=')\""));
		assertTrue(html, html.contains("name=\"pageNumber\""));
		assertTrue(html, html.contains("value=\"2\" ></input> of 3"));
		assertTrue(html, html.contains("pageNumber=3&sortField=name\"><img class=\"content-pageflipper-button-image\" width=\"16\" height=\"16\" border=\"0\"src=\"/app/NextOn.gif\""));
	}

	@Test
	public void pageSizeSelectsTheCurrentRowsPerPage() throws Exception {
		PageSize size = tag(new PageSize());
		size.setCollectionName("users");
		size.setOptions("10,25,50");
		size.setAction("/list.do");
		size.doStartTag();
		String html = output();
		// The current rows-per-page option is marked selected, and each option's value is the full
		// URL that switches to that size.
		assertTrue(html, html.contains("<option value=\"/app/list.do?rowsPerPage=25\" selected>25</option>"));
		assertTrue(html, html.contains("<option value=\"/app/list.do?rowsPerPage=10\">10</option>"));
	}

	@Test
	public void onePageWritesNoPagingControls() throws Exception {
		// 25 rows make a single page, and for it both controls write nothing.
		users.setGrandTotal(25);
		PageNumberControl numbers = tag(new PageNumberControl());
		numbers.setCollectionName("users");
		numbers.doStartTag();
		PageJumpControl jump = tag(new PageJumpControl());
		jump.setCollectionName("users");
		jump.doStartTag();
		assertEquals("", output());
	}
}
