/*
 * Renders an HTML select element listing countries as a JSP tag, and picks the selected entry from
 * a property of a bean found in the page context. A static map pairs two-letter codes with message
 * keys. It is filled once when the class loads and is shared by every tag instance. drawOptions
 * hands this map to the inherited createSortedAndLocalizedCollection and turns each returned
 * Option into an option element. doStartTag builds the opening tag from the property and id
 * attributes, reads the current code from the bean named by the name attribute, falls back to US
 * when that value is null, and writes all the markup to the page output in one call. The name and
 * property setters must run before doStartTag, since it reads both.
 */
package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.Option;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.jsp.JspException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Renders a country combo
 */
public class CountryCombo extends CoreBaseTag {

	/**
	 * variables that are bound as attributes for the tag
	 */
	private String name;
	/**
	 * name holds the scoped-attribute name of the bean to read, and property holds the bean
	 * property that carries the current country code. doStartTag also uses property as the
	 * select's name attribute.
	 */
	private String property;

//@formatter:off

	private static final Map<String,String> COUNTRY_MAP = new HashMap<String,String>();

	
	static {
		// Keys are the values written into the option elements and compared with the bean's
		// property; values are message keys. The whole map is passed to the localizing helper.
		// Putting a key that is already present replaces its value, so a code listed twice keeps
		// only the last key put.
		COUNTRY_MAP.put("AF","country.afghanistan");
		COUNTRY_MAP.put("AL","country.albania");
		COUNTRY_MAP.put("DZ","country.algeria");
		COUNTRY_MAP.put("AS","country.americansamoa");
		COUNTRY_MAP.put("AD","country.andorra");
		COUNTRY_MAP.put("AO","country.angola");
		COUNTRY_MAP.put("AI","country.anguilla");
		COUNTRY_MAP.put("AQ","country.antarctica");
		COUNTRY_MAP.put("AG","country.antiguaandbarbuda");
		COUNTRY_MAP.put("AR","country.argentina");
		COUNTRY_MAP.put("AM","country.armenia");
		COUNTRY_MAP.put("AW","country.aruba");
		COUNTRY_MAP.put("AU","country.australia");
		COUNTRY_MAP.put("AT","country.austria");
		COUNTRY_MAP.put("AZ","country.azerbaijan");
		COUNTRY_MAP.put("BS","country.bahamas");
		COUNTRY_MAP.put("BH","country.bahrain");
		COUNTRY_MAP.put("BD","country.bangladesh");
		COUNTRY_MAP.put("BB","country.barbados");
		COUNTRY_MAP.put("BY","country.belarus");
		COUNTRY_MAP.put("BE","country.belgium");
		COUNTRY_MAP.put("BZ","country.belize");
		COUNTRY_MAP.put("BJ","country.benin");
		COUNTRY_MAP.put("BM","country.bermuda");
		COUNTRY_MAP.put("BT","country.bhutan");
		COUNTRY_MAP.put("BO","country.bolivia");
		COUNTRY_MAP.put("BA","country.bosniaandherzegovina");
		COUNTRY_MAP.put("BW","country.botswana");
		COUNTRY_MAP.put("BV","country.bouvetisland");
		COUNTRY_MAP.put("BR","country.brazil");
		COUNTRY_MAP.put("IO","country.britishindianoceanterritory");
		COUNTRY_MAP.put("BN","country.bruneidarussalam");
		COUNTRY_MAP.put("BG","country.bulgaria");
		COUNTRY_MAP.put("BF","country.burkinafaso");
		COUNTRY_MAP.put("BI","country.burundi");
		COUNTRY_MAP.put("KH","country.cambodia");
		COUNTRY_MAP.put("CM","country.cameroon");
		COUNTRY_MAP.put("CA","country.canada");
		COUNTRY_MAP.put("CV","country.capeverde");
		COUNTRY_MAP.put("KY","country.caymanislands");
		COUNTRY_MAP.put("CF","country.centralafricanrepublic");
		COUNTRY_MAP.put("TD","country.chad");
		COUNTRY_MAP.put("CL","country.chile");
		COUNTRY_MAP.put("CN","country.china");
		COUNTRY_MAP.put("CX","country.christmasisland");
		COUNTRY_MAP.put("CC","country.cocosislands");
		COUNTRY_MAP.put("CO","country.colombia");
		COUNTRY_MAP.put("KM","country.comoros");
		COUNTRY_MAP.put("CG","country.congo");
		// CD is put again near the end of this block with country.zaire, and HashMap keeps only
		// the later value, so this entry is replaced before any tag runs.
		COUNTRY_MAP.put("CD","country.congothedemocraticrepublic");
		COUNTRY_MAP.put("CK","country.cookislands");
		COUNTRY_MAP.put("CR","country.costarica");
		COUNTRY_MAP.put("CI","country.citedivoire");
		COUNTRY_MAP.put("HR","country.croatia");
		COUNTRY_MAP.put("CU","country.cuba");
		COUNTRY_MAP.put("CY","country.cyprus");
		COUNTRY_MAP.put("CZ","country.czechrepublic");
		COUNTRY_MAP.put("DK","country.denmark");
		COUNTRY_MAP.put("DJ","country.djibouti");
		COUNTRY_MAP.put("DM","country.dominica");
		COUNTRY_MAP.put("DO","country.dominicanrepublic");
		COUNTRY_MAP.put("TP","country.easttimor");
		COUNTRY_MAP.put("EC","country.ecuador");
		COUNTRY_MAP.put("EG","country.egypt");
		COUNTRY_MAP.put("SV","country.elsalvador");
		COUNTRY_MAP.put("GQ","country.equatorialguinea");
		COUNTRY_MAP.put("ER","country.eritrea");
		COUNTRY_MAP.put("EE","country.estonia");
		COUNTRY_MAP.put("ET","country.ethiopia");
		COUNTRY_MAP.put("FK","country.falklandislands");
		COUNTRY_MAP.put("FO","country.faroeislands");
		COUNTRY_MAP.put("FJ","country.fiji");
		COUNTRY_MAP.put("FI","country.finland");
		COUNTRY_MAP.put("FR","country.france");
		COUNTRY_MAP.put("GF","country.frenchguiana");
		COUNTRY_MAP.put("PF","country.frenchpolynesia");
		COUNTRY_MAP.put("TF","country.frenchsouthernterritories");
		COUNTRY_MAP.put("GA","country.gabon");
		COUNTRY_MAP.put("GM","country.gambia");
		COUNTRY_MAP.put("GE","country.georgia");
		COUNTRY_MAP.put("DE","country.germany");
		COUNTRY_MAP.put("GH","country.ghana");
		COUNTRY_MAP.put("GI","country.gibraltar");
		COUNTRY_MAP.put("GR","country.greece");
		COUNTRY_MAP.put("GL","country.greenland");
		COUNTRY_MAP.put("GD","country.grenada");
		COUNTRY_MAP.put("GP","country.guadeloupe");
		COUNTRY_MAP.put("GU","country.guam");
		COUNTRY_MAP.put("GT","country.guatemala");
		COUNTRY_MAP.put("GN","country.guinea");
		COUNTRY_MAP.put("GW","country.guineabissau");
		COUNTRY_MAP.put("GY","country.guyana");
		COUNTRY_MAP.put("HT","country.haiti");
		COUNTRY_MAP.put("HM","country.heardislandandmcdonaldislands");
		// VA is put again further down with country.vaticancitystate, which replaces this value;
		// the map ends with a single VA entry.
		COUNTRY_MAP.put("VA","country.holysee");
		COUNTRY_MAP.put("HN","country.honduras");
		COUNTRY_MAP.put("HK","country.hongkong");
		COUNTRY_MAP.put("HU","country.hungary");
		COUNTRY_MAP.put("IS","country.iceland");
		COUNTRY_MAP.put("IN","country.india");
		COUNTRY_MAP.put("ID","country.indonesia");
		COUNTRY_MAP.put("IR","country.iranislamicrepublic");
		COUNTRY_MAP.put("IQ","country.iraq");
		COUNTRY_MAP.put("IE","country.ireland");
		COUNTRY_MAP.put("IL","country.israel");
		COUNTRY_MAP.put("IT","country.italy");
		COUNTRY_MAP.put("JM","country.jamaica");
		COUNTRY_MAP.put("JP","country.japan");
		COUNTRY_MAP.put("JO","country.jordan");
		COUNTRY_MAP.put("KZ","country.kazakstan");
		COUNTRY_MAP.put("KE","country.kenya");
		COUNTRY_MAP.put("KI","country.kiribati");
		COUNTRY_MAP.put("KP","country.koreademocraticpeoplesrepublic");
		COUNTRY_MAP.put("KR","country.korearepublic");
		COUNTRY_MAP.put("KW","country.kuwait");
		COUNTRY_MAP.put("KG","country.kyrgyzstan");
		COUNTRY_MAP.put("LA","country.laopeoplesdemocraticrepublic");
		COUNTRY_MAP.put("LV","country.latvia");
		COUNTRY_MAP.put("LB","country.lebanon");
		COUNTRY_MAP.put("LS","country.lesotho");
		COUNTRY_MAP.put("LR","country.liberia");
		COUNTRY_MAP.put("LY","country.libyanarabjamahiriya");
		COUNTRY_MAP.put("LI","country.liechtenstein");
		COUNTRY_MAP.put("LT","country.lithuania");
		COUNTRY_MAP.put("LU","country.luxembourg");
		COUNTRY_MAP.put("MO","country.macau");
		COUNTRY_MAP.put("MK","country.macedonia");
		COUNTRY_MAP.put("MG","country.madagascar");
		COUNTRY_MAP.put("MW","country.malawi");
		COUNTRY_MAP.put("MY","country.malaysia");
		COUNTRY_MAP.put("MV","country.maldives");
		COUNTRY_MAP.put("ML","country.mali");
		COUNTRY_MAP.put("MT","country.malta");
		COUNTRY_MAP.put("MH","country.marshallislands");
		COUNTRY_MAP.put("MQ","country.martinique");
		COUNTRY_MAP.put("MR","country.mauritania");
		COUNTRY_MAP.put("MU","country.mauritius");
		COUNTRY_MAP.put("YT","country.mayotte");
		COUNTRY_MAP.put("MX","country.mexico");
		COUNTRY_MAP.put("FM","country.micronesiafederatedstates");
		COUNTRY_MAP.put("MD","country.moldovarepublic");
		COUNTRY_MAP.put("MC","country.monaco");
		COUNTRY_MAP.put("MN","country.mongolia");
		COUNTRY_MAP.put("MS","country.montserrat");
		COUNTRY_MAP.put("MA","country.morocco");
		COUNTRY_MAP.put("MZ","country.mozambique");
		COUNTRY_MAP.put("MM","country.myanmar");
		COUNTRY_MAP.put("NA","country.namibia");
		COUNTRY_MAP.put("NR","country.nauru");
		COUNTRY_MAP.put("NP","country.nepal");
		COUNTRY_MAP.put("NL","country.netherlands");
		COUNTRY_MAP.put("AN","country.netherlandsantilles");
		COUNTRY_MAP.put("NC","country.newcaledonia");
		COUNTRY_MAP.put("NZ","country.newzealand");
		COUNTRY_MAP.put("NI","country.nicaragua");
		COUNTRY_MAP.put("NE","country.niger");
		COUNTRY_MAP.put("NG","country.nigeria");
		COUNTRY_MAP.put("NU","country.niue");
		COUNTRY_MAP.put("NF","country.norfolkisland");
		COUNTRY_MAP.put("MP","country.northernmarianaislands");
		COUNTRY_MAP.put("NO","country.norway");
		COUNTRY_MAP.put("OM","country.oman");
		COUNTRY_MAP.put("PK","country.pakistan");
		COUNTRY_MAP.put("PW","country.palau");
		COUNTRY_MAP.put("PS","country.palestinianterritoryoccupied");
		COUNTRY_MAP.put("PA","country.panama");
		COUNTRY_MAP.put("PG","country.papuanewguinea");
		COUNTRY_MAP.put("PY","country.paraguay");
		COUNTRY_MAP.put("PE","country.peru");
		COUNTRY_MAP.put("PH","country.philippines");
		COUNTRY_MAP.put("PN","country.pitcairn");
		COUNTRY_MAP.put("PL","country.poland");
		COUNTRY_MAP.put("PT","country.portugal");
		COUNTRY_MAP.put("PR","country.puertorico");
		COUNTRY_MAP.put("QA","country.qatar");
		COUNTRY_MAP.put("RE","country.reunion");
		COUNTRY_MAP.put("RO","country.romania");
		COUNTRY_MAP.put("RU","country.russianfederation");
		COUNTRY_MAP.put("RW","country.rwanda");
		COUNTRY_MAP.put("SH","country.sainthelena");
		COUNTRY_MAP.put("KN","country.saintkittsandnevis");
		COUNTRY_MAP.put("LC","country.saintlucia");
		COUNTRY_MAP.put("PM","country.saintpierreandmiquelon");
		COUNTRY_MAP.put("VC","country.saintvincentandthegrenadines");
		COUNTRY_MAP.put("WS","country.samoa");
		COUNTRY_MAP.put("SM","country.sanmarino");
		COUNTRY_MAP.put("ST","country.saotomeandprincipe");
		COUNTRY_MAP.put("SA","country.saudiarabia");
		COUNTRY_MAP.put("SN","country.senegal");
		COUNTRY_MAP.put("SC","country.seychelles");
		COUNTRY_MAP.put("SL","country.sierraleone");
		COUNTRY_MAP.put("SG","country.singapore");
		COUNTRY_MAP.put("SK","country.slovakia");
		COUNTRY_MAP.put("SI","country.slovenia");
		COUNTRY_MAP.put("SB","country.solomonislands");
		COUNTRY_MAP.put("SO","country.somalia");
		COUNTRY_MAP.put("ZA","country.southafrica");
		COUNTRY_MAP.put("GS","country.southgeorgiaandthesouthsandwichislands");
		COUNTRY_MAP.put("ES","country.spain");
		COUNTRY_MAP.put("LK","country.srilanka");
		COUNTRY_MAP.put("SD","country.sudan");
		COUNTRY_MAP.put("SR","country.suriname");
		COUNTRY_MAP.put("SJ","country.svalbardandjanmayen");
		COUNTRY_MAP.put("SZ","country.swaziland");
		COUNTRY_MAP.put("SE","country.sweden");
		COUNTRY_MAP.put("CH","country.switzerland");
		COUNTRY_MAP.put("SY","country.syrianarabrepublic");
		COUNTRY_MAP.put("TW","country.taiwanprovinceofchina");
		COUNTRY_MAP.put("TJ","country.tajikistan");
		COUNTRY_MAP.put("TZ","country.tanzaniaunitedrepublic");
		COUNTRY_MAP.put("TH","country.thailand");
		COUNTRY_MAP.put("TG","country.togo");
		COUNTRY_MAP.put("TK","country.tokelau");
		COUNTRY_MAP.put("TO","country.tonga");
		COUNTRY_MAP.put("TT","country.trinidadandtobago");
		COUNTRY_MAP.put("TN","country.tunisia");
		COUNTRY_MAP.put("TR","country.turkey");
		COUNTRY_MAP.put("TM","country.turkmenistan");
		COUNTRY_MAP.put("TC","country.turksandcaicosislands");
		COUNTRY_MAP.put("TV","country.tuvalu");
		COUNTRY_MAP.put("UG","country.uganda");
		COUNTRY_MAP.put("UA","country.ukraine");
		COUNTRY_MAP.put("AE","country.unitedarabemirates");
		COUNTRY_MAP.put("GB","country.unitedkingdom");
		COUNTRY_MAP.put("US","country.unitedstates");
		COUNTRY_MAP.put("UM","country.unitedstatesminoroutlyingislands");
		COUNTRY_MAP.put("UY","country.uruguay");
		COUNTRY_MAP.put("UZ","country.uzbekistan");
		COUNTRY_MAP.put("VU","country.vanuatu");
		COUNTRY_MAP.put("VA","country.vaticancitystate");
		COUNTRY_MAP.put("VE","country.venezuela");
		COUNTRY_MAP.put("VN","country.vietnam");
		COUNTRY_MAP.put("VG","country.virginislandsbritish");
		COUNTRY_MAP.put("VI","country.virginislandsus");
		COUNTRY_MAP.put("WF","country.wallisandfutuna");
		COUNTRY_MAP.put("EH","country.westernsahara");
		COUNTRY_MAP.put("YE","country.yemen");
		COUNTRY_MAP.put("YU","country.yugoslavia");
		COUNTRY_MAP.put("CD","country.zaire");
		COUNTRY_MAP.put("ZM","country.zambia");
		COUNTRY_MAP.put("ZW","country.zimbabwe");

	}
	
	
//@formatter:on
	private static final Log LOG = LogFactory.getLog(CountryCombo.class);

	/**
	 * Exposes the id field declared in CoreBaseTag; doStartTag writes it as the select element's
	 * id attribute.
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * Renders the component
	 * 
	 * @return An integer representing whether the body of the tag should be
	 *         evaluated or not. For this tag it is always SKIP_BODY.
	 * @throws JspException
	 *             If the bean property cannot be read or the output cannot be
	 *             written
	 */
	public int doStartTag() throws JspException {
		// Markup is collected in a buffer and written only after every option is drawn, so a
		// failure while reading the bean leaves none of this tag's output on the page.
		StringBuffer out = new StringBuffer();
		out.append("<select ");
		// writes out the name and id, and the disabled attribute only if the
		// combobox is disabled
		out.append(" name=\"");
		// The form field's name is the property attribute, not the name attribute, so the
		// submitted parameter has the same name as the bean property that supplies the selection.
		// For example, property country gives name="country".
		out.append(property);
		out.append("\" ");
		out.append(" id=\"");
		// A null id is appended as the text null, since StringBuffer.append writes null references
		// that way.
		out.append(id);
		out.append("\" ");
		// isDisabled comes from the base class. When it returns false the attribute is left out
		// entirely, because HTML treats any disabled attribute as disabling the control, whatever
		// its value.
		if (isDisabled()) {
			out.append(" disabled=\"true\"");
		}
		// size=1 keeps the control a one-line drop-down; this also closes the opening tag before
		// the options are added.
		out.append(" size=\"1\">");
		try {
			// findAttribute searches the page, request, session and application scopes in that
			// order and returns the first attribute with this name.
			Object rootBean = pageContext.findAttribute(name);

			// name is the the name of the bean
			// property is the property name (should be country)
			String country = BeanUtils.getProperty(rootBean, property);

			// The guard avoids building the concatenated message string when debug logging is off.
			if (LOG.isDebugEnabled()) {
				LOG.debug("seaching for country: country =" + country + ",bean = " + rootBean + ", property="
						+ property);
			}

			// A null property value defaults the selection to US, which is a key in COUNTRY_MAP,
			// so one option is still marked selected. An empty string is not null and passes
			// through unchanged, matching no option.
			if (country == null) {
				country = "US";
			}

			// draw the values of the combobox out
			drawOptions(out, country);
			out.append("</select>");
			// The complete markup goes to the page writer in a single write. An IOException from
			// it is handled below the same way as the reflection errors.
			pageContext.getOut().write(out.toString());
			// SKIP_BODY tells the container not to evaluate any content between the tag's start
			// and end.
			return SKIP_BODY;
		} catch (IllegalAccessException e) {
			// Each of the four catches logs the original exception and then throws a JspException
			// that carries only a fixed message. The cause therefore appears in the log but not in
			// the exception passed to the container.
			LOG.error(e);
			throw new JspException("error parsing name/property combination");
		} catch (NoSuchMethodException e) {
			LOG.error(e);
			throw new JspException("error parsing name/property combination");
		} catch (InvocationTargetException e) {
			LOG.error(e);
			throw new JspException("error parsing name/property combination");
		} catch (IOException e) {
			LOG.error(e);
			throw new JspException("error parsing name/property combination");
		}
	}

	/**
	 * Draws the options available in the combobox
	 * 
	 * @param out
	 *            The buffer the options are appended to
	 * @param value
	 *            The value against which the matching must be done and the
	 *            corresponding <em>option</em> marked as <em>selected</em>
	 * @exception JspException
	 *                If the localized options could not be created
	 */
	private void drawOptions(StringBuffer out, final String value) throws JspException {
		// The whole static map is passed on every call, so the option list is rebuilt for each
		// render. The order and the text of the entries come from the inherited helper; this
		// method relies only on getValue and getText of each Option.
		Collection<Option> locales = createSortedAndLocalizedCollection(COUNTRY_MAP);

		for (Iterator<Option> i = locales.iterator(); i.hasNext();) {
			Option o = i.next();
			String theValue = o.getValue();
			out.append("\n<option");
			// The comparison is exact and case-sensitive: a bean value of DE marks the DE option,
			// while de marks nothing, and the browser then shows the first option. value is never
			// null here because doStartTag substitutes US.
			if (theValue.equals(value)) {
				out.append(" selected ");
			}
			// With a match the tag reads <option selected  value="DE">; HTML parsers ignore the
			// doubled space between attributes.
			out.append(" value=\"");
			out.append(theValue);
			out.append("\">");
			// The display text from getText is appended as returned, after the value attribute and
			// the opening tag are closed.
			out.append(o.getText());
			out.append("</option>");
		}
	}
}
