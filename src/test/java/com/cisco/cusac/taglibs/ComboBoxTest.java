/*
 * Drives the ComboBox tag and the CollectionBuilder tag through their tag life cycle on a mock
 * page. It checks the select the combo writes and the collection the builder stores. A combo takes
 * its options either from a named collection in scope or from an option builder class fed by
 * nested ComboBoxParam tags, and exactly one of the two must be given. A collection combo with
 * more options than its threshold also writes a search link.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import com.cisco.cusac.taglibs.beans.Option;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.junit.Test;

public class ComboBoxTest extends TagTestSupport {

	/**
	 * Options v1 to vN with the texts Name 1 to Name N.
	 */
	private List<Option> names(int count) {
		List<Option> options = new ArrayList<Option>();
		for (int i = 1; i <= count; i++) {
			Option option = new Option();
			option.setValue("v" + i);
			option.setText("Name " + i);
			options.add(option);
		}
		return options;
	}

	private ComboBox combo() {
		ComboBox combo = tag(new ComboBox());
		combo.setId("user");
		combo.setName("form");
		combo.setProperty("user");
		return combo;
	}

	@Test
	public void collectionComboSelectsTheBeanPropertyAndOffersASearchPastItsThreshold() throws Exception {
		// With four options and a threshold of two, the select shows v1 and leaves out v3. It
		// still shows v4 as selected, taken from the form bean's user property, and ends with a
		// More... option valued 0.
		pageContext.setAttribute("names", names(4));
		pageContext.setAttribute("form", Collections.singletonMap("user", "v4"));
		ComboBox combo = combo();
		combo.setCollectionName("names");
		combo.setThreshold(2);
		combo.setAction("/comboBoxSearch.do");
		combo.setSearchEngine("engine");
		combo.setMaxResults(10);
		// 2 is the JSP constant EVAL_BODY_BUFFERED.
		assertEquals(2, combo.doStartTag());
		combo.doEndTag();
		String html = output();
		// The search URL carries the context path, and its query names the engine, the result
		// limit, the collection and the combo's id as parentElementId.
		assertTrue(html, html.contains("searchComboBox(\"/app/comboBoxSearch.do?"));
		assertTrue(html, html.contains("searchEngine=engine"));
		assertTrue(html, html.contains("maxResults=10"));
		assertTrue(html, html.contains("collectionName=names"));
		assertTrue(html, html.contains("parentElementId=user"));
		assertTrue(html, html.contains("<option value=\"v1\">Name 1</option>"));
		assertFalse(html, html.contains("\"v3\""));
		assertTrue(html, html.contains("<option SELECTED  value=\"v4\">Name 4</option>"));
		assertTrue(html, html.endsWith("<option value=\"0\">More...</option></select>"));
	}

	@Test
	public void builderComboPassesItsParamsToTheBuilder() throws Exception {
		ComboBox combo = combo();
		combo.setOptionBuilderClass(TestOptionBuilder.class.getName());
		combo.setSelectedItem("b");
		combo.doStartTag();
		// The param's name and value reach the builder's map. The selected item b matches the
		// built option's value, and a builder combo writes no search link.
		ComboBoxParam param = child(new ComboBoxParam(), combo);
		param.setName("b");
		param.setValue("Bravo");
		param.doEndTag();
		combo.doEndTag();
		String html = output();
		assertTrue(html, html.contains("<option SELECTED  value=\"b\">Bravo</option></select>"));
		assertFalse(html, html.contains("searchComboBox"));
	}

	@Test
	public void comboNeedsExactlyOneSource() throws Exception {
		// Giving neither source, or both, makes doEndTag throw JspException.
		ComboBox neither = combo();
		try {
			neither.doEndTag();
			fail("a combo without a source was drawn");
		} catch (JspException expected) {
		}
		ComboBox both = combo();
		both.setCollectionName("names");
		both.setOptionBuilderClass(TestOptionBuilder.class.getName());
		try {
			both.doEndTag();
			fail("a combo with two sources was drawn");
		} catch (JspException expected) {
		}
	}

	@Test
	public void collectionBuilderStoresTheBuiltCollectionInPageScope() throws Exception {
		CollectionBuilder builder = tag(new CollectionBuilder());
		builder.setCollectionName("built");
		builder.setOptionBuilderClass(TestOptionBuilder.class.getName());
		builder.doStartTag();
		ComboBoxParam param = child(new ComboBoxParam(), builder);
		param.setName("a");
		param.setValue("Alpha");
		param.doEndTag();
		builder.doEndTag();
		// The built collection goes into page scope under the given name; a second run with the
		// same name throws instead of replacing it.
		Collection built = (Collection) pageContext.getAttribute("built", PageContext.PAGE_SCOPE);
		assertEquals("Alpha", ((Option) built.iterator().next()).getText());
		try {
			builder.doStartTag();
			builder.doEndTag();
			fail("an existing collection was replaced");
		} catch (JspException expected) {
		}
	}
}
