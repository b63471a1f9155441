/*
 * Checks the select combos for countries, languages and time zones, each of which marks the option
 * that matches a property of a map-backed form bean in request scope.
 */
package com.cisco.cusac.taglibs;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class SelectComboTest extends TagTestSupport {
	private Map<String, Object> form = new HashMap<String, Object>();

	public SelectComboTest() {
		request.setAttribute("form", form);
	}

	@Test
	public void countryComboSelectsTheBeanCountryOrUs() throws Exception {
		// A null country selects US. After the property changes to FR, a second run selects France
		// and not US.
		form.put("country", null);
		CountryCombo combo = tag(new CountryCombo());
		combo.setName("form");
		combo.setProperty("country");
		combo.doStartTag();
		form.put("country", "FR");
		combo.doStartTag();
		String[] selects = output().split("</select>");
		assertTrue(selects[0].contains("<option selected  value=\"US\">United States</option>"));
		assertTrue(selects[1].contains("<option selected  value=\"FR\">France</option>"));
		assertFalse(selects[1].contains("selected  value=\"US\""));
	}

	@Test
	public void languageComboListsTheLoadedLanguagesOfItsType() throws Exception {
		// With showinherit on, an Inherit option valued 0 comes first; the id is written as null
		// because none was set.
		form.put("language", "1036");
		LanguageCombo combo = tag(new LanguageCombo());
		combo.setName("form");
		combo.setProperty("language");
		combo.setShowinherit(true);
		combo.doStartTag();
		assertEquals("<select  name=\"language\"  id=\"null\"  size=\"1\">"
				+ "\n<option value=\"0\">Inherit</option>"
				+ "\n<option value=\"1033\">English</option>"
				+ "\n<option selected  value=\"1036\">French</option>"
				+ "\n<option value=\"1031\">German</option></select>", output());
	}

	@Test
	public void timeZoneComboSelectsPacificByDefault() throws Exception {
		// With no zone property in the form, the Pacific option at -480 minutes is the only one
		// selected.
		TimeZoneCombo combo = tag(new TimeZoneCombo());
		combo.setName("form");
		combo.setProperty("zone");
		combo.doStartTag();
		String html = output();
		assertTrue(html, html.contains("<option selected  value=\"-480\">Pacific</option>"));
		assertEquals(1, html.split("selected").length - 1);
	}
}
