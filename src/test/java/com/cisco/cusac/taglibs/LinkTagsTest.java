/*
 * Checks the link tags that carry a collection's sort state: SortIcon, ViewItem and ScrollButton.
 * The constructor puts a CollectionBean sorted ascending by name into request scope, so every href
 * starts with the /app context path.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import com.cisco.cusac.taglibs.beans.CollectionBean;

import java.util.Collections;

import org.junit.Test;
import org.springframework.mock.web.MockBodyContent;

public class LinkTagsTest extends TagTestSupport {
	private CollectionBean users = new CollectionBean();

	public LinkTagsTest() {
		users.setSortField("name");
		users.setSortOrder("ascending");
		request.setAttribute("users", users);
		request.setAttribute("filter", Collections.singletonMap("x", 1));
	}

	/**
	 * Builds a sort icon around the body text Name with one nested SortIconParam, which adds the
	 * users bean's grandTotal as the group parameter; the bean's default gives group=0.
	 */
	private String sortIcon(String field) throws Exception {
		SortIcon icon = tag(new SortIcon());
		icon.setCollectionName("users");
		icon.setSortField(field);
		icon.setAction("/list.do");
		icon.setTheme("blue");
		icon.doStartTag();
		icon.setBodyContent(new MockBodyContent("Name", response));
		SortIconParam param = child(new SortIconParam(), icon);
		param.setParamName("group");
		param.setObjectName("users");
		param.setFieldName("grandTotal");
		param.doEndTag();
		icon.doEndTag();
		return output();
	}

	@Test
	public void sortIconOnTheCurrentFieldAsksForTheNextOrder() throws Exception {
		// On the field already sorted, the link gets the primary-sort class and asks for
		// descending. The theme's ascending icon follows the link.
		String html = sortIcon("name");
		assertTrue(html, html.startsWith("<a class=\"content-grid-primarysort\" href=\"/app/list.do?"));
		assertTrue(html, html.contains("sortOrder=descending"));
		assertTrue(html, html.contains("sortField=name"));
		assertTrue(html, html.contains("group=0"));
		assertTrue(html, html.contains("\">Name</a><img  border=\"0\" align=\"texttop\" alt=\"Sorted\" src=\"/app/themes/blue/SortAscending16.gif\">"));
	}

	@Test
	public void sortIconOnAnotherFieldAsksForAscending() throws Exception {
		// On any other field the link has no class, asks for ascending, and no icon follows.
		String html = sortIcon("email");
		assertTrue(html, html.startsWith("<a href=\"/app/list.do?"));
		assertTrue(html, html.contains("sortOrder=ascending"));
		assertTrue(html, html.endsWith(">Name</a>"));
	}

	@Test
	public void viewItemLinksTheItemWithTheSortSettings() throws Exception {
		ViewItem item = tag(new ViewItem());
		item.setCollectionName("users");
		item.setAction("/user.do");
		item.setKey("a b");
		item.doStartTag();
		item.doEndTag();
		// The key is URL-encoded, so its space becomes +, and the collection's sort order and
		// field go out as iterationOrder and iterationField.
		assertEquals("<a href=\"/app/user.do?key=a+b&iterationOrder=ascending&iterationField=name\"></a>", output());
	}

	@Test
	public void scrollButtonLinksKeyAndDirectionWithItsIcon() throws Exception {
		ScrollButton button = tag(new ScrollButton());
		button.setAction("/scroll.do");
		button.setKey("k1");
		button.setDirection("down");
		button.setIcon("Down.gif");
		// The tooltip key resolves through the test bundle to Sorted, which fills both alt and
		// title.
		button.setTooltip("tooltip.sort");
		button.doStartTag();
		button.doEndTag();
		String html = output();
		assertTrue(html, html.startsWith("<a href=\"/app/scroll.do?"));
		assertTrue(html, html.contains("key=k1"));
		assertTrue(html, html.contains("direction=down"));
		assertTrue(html, html.endsWith("\"><img src=\"/app/Down.gif\" alt=\"Sorted\" title=\"Sorted\"></a>"));
	}
}
