/*
 * Renders a single-row HTML select of installed languages for a JSP page. doStartTag reads the
 * current language code from a bean found by name and property. It then calls drawOptions, which
 * optionally writes an inherit entry and then one option per language code returned by the
 * database query in getInstalledLanguages. createSortedAndLocalizedCollection turns those codes
 * into display labels from message resources and orders them by label text, and the option whose
 * value equals the current code is marked selected. The whole element is built in one buffer and
 * written to the page with a single write.
 */
package com.cisco.cusac.taglibs;

import com.cisco.cusac.taglibs.beans.Option;
import com.cisco.cusac.taglibs.beans.OptionTextComparator;
import com.cisco.unity.datatools.DataConnectionHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import javax.servlet.jsp.JspException;
import javax.sql.DataSource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.dbutils.QueryRunner;
import org.apache.commons.dbutils.ResultSetHandler;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LanguageCombo extends CoreBaseTag {
   /**
    * Option value of the inherit entry; a bean value of "0" makes that entry the selected one.
    */
   private static final String INHERIT_VALUE = "0";
   private String name;
   private String property;
   private boolean showinherit;
   /**
    * Values above zero are used as the query's LanguageType; zero or any negative value falls back
    * to DEFAULT_LANGUAGE_TYPE.
    */
   private int languageType;
   private boolean disabled;
   private String onchange;

   public static final int DEFAULT_LANGUAGE_TYPE = 0;

   private static final Log LOG = LogFactory.getLog(LanguageCombo.class);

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

   @Override
   public int doStartTag() throws JspException {
      // The property attribute supplies both the select's name and the bean property read for the
      // current value, so the submitted field maps back to that same property.
      StringBuffer statement = new StringBuffer();
      statement.append("<select ");
      statement.append(" name=\"");
      statement.append(property);
      statement.append("\" ");
      statement.append(" id=\"");
      statement.append(id);
      statement.append("\" ");
      if (disabled) {
         statement.append(" disabled=\"disabled\" ");
      }
      if (onchange != null && onchange.length() > 0) {
         statement.append(" onchange=\"");
         statement.append(onchange);
         statement.append("\" ");
      }
      statement.append(" size=\"1\">");

      // now build the options

      // read the current language from the named bean's property
      try {
         // findAttribute searches page, request, session and application scopes in that order for
         // the bean named by name.
         Object obj = pageContext.findAttribute(name);
         String val = BeanUtils.getProperty(obj, property);
         // A null property value falls back to "1033", so that option is preselected when it is
         // among the installed languages.
         String current = (val == null) ? "1033" : val;
         if (LOG.isDebugEnabled()) {
            LOG.debug("seaching for language: lcid=" + val + ",bean = " + obj
                  + ", property=" + property);
         }

         drawOptions(statement, current);
         statement.append("</select>");
         pageContext.getOut().write(statement.toString());
      } catch (IllegalAccessException ex) {
         LOG.error(ex);
         throw new JspException("error parsing name/property combination");
      } catch (NoSuchMethodException ex) {
         LOG.error(ex);
         throw new JspException("error parsing name/property combination");
      } catch (InvocationTargetException ex) {
         LOG.error(ex);
         throw new JspException("error parsing name/property combination");
      } catch (IOException ex) {
         LOG.error(ex);
         throw new JspException("error parsing name/property combination");
      }
      return SKIP_BODY;
   }

   private void drawOptions(StringBuffer buffer, String current)
         throws JspException {
      if (showinherit) {
         drawInheritOption(buffer, current);
      }

      // output all installed languages by looking up the languages in the db
      List<Integer> installedLanguages = getInstalledLanguages();
      // Null means the query returned no rows or failed; the select is then closed holding at most
      // the inherit entry.
      if (installedLanguages == null) {
         if (LOG.isDebugEnabled()) {
            LOG.debug("no installed languages.");
         }
         return;
      }
      Collection<Option> languageOptionCollection = createSortedAndLocalizedCollection(installedLanguages);
      for (Iterator iterator = languageOptionCollection.iterator(); iterator
            .hasNext();) {
         Option option = (Option) iterator.next();
         String lcid = option.getValue();
         buffer.append("\n<option");
         // Matching is by string equality, so the bean value must be spelled exactly as the option
         // value, e.g. "1033", to be selected.
         if (lcid.equals(current)) {
            buffer.append(" selected ");
         }
         buffer.append(" value=\"");
         buffer.append(lcid);
         buffer.append("\">");
         buffer.append(option.getText());
         buffer.append("</option>");
      }

   }

   public List<Integer> getInstalledLanguages() {
      QueryRunner runner = null;
      ResultSetHandler handler = null;
      List<Integer> results = null;

      // With languageType 2 the query ends in "LanguageType=2"; with 0 or -1 it ends in
      // "LanguageType=0". Only rows with Loaded=1 are returned.
      StringBuilder sql = new StringBuilder(
            "SELECT LanguageCode FROM vw_InstalledLanguage"
                  + " WHERE Loaded=1" + " AND LanguageType=");
      sql.append(languageType > 0 ? languageType : DEFAULT_LANGUAGE_TYPE);
      try {
         DataSource ds = DataConnectionHelper.getInstance().getDataSource(
               "unitydirdb");
         handler = new ResultSetHandler() {
            public Object handle(ResultSet rs) throws SQLException {
               List<Integer> langs = new ArrayList<Integer>();
               while (rs.next()) {
                  langs.add(rs.getInt("LanguageCode"));
               }
               // Returning null instead of an empty list makes drawOptions treat no rows the same
               // as a failed query.
               return langs.isEmpty() ? null : langs;
            }
         };
         runner = new QueryRunner(ds);
         if (LOG.isDebugEnabled()) {
            LOG.debug("running query for languages: sql = " + sql.toString());
         }
         results = (List<Integer>) runner.query(sql.toString(), null, handler);

      } catch (Exception e) {
         LOG.error(e);
      }
      return results;

   }

   public Collection<Option> createSortedAndLocalizedCollection(
         Collection<Integer> collection) throws JspException {
      Collection<Option> languageOptions = null;
      if (collection == null) {
         return null;
      } else {
         // The TreeSet keeps options ordered by the comparator; if it ranks two labels equal, only
         // the first option added is kept.
         languageOptions = new TreeSet<Option>(new OptionTextComparator());
         for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
            Integer lang = (Integer) iterator.next();
            // For code 1033 the resource key is "language.lcid.1033"; when message returns null,
            // that key itself becomes the visible label.
            String langString = "language.lcid." + lang.toString();
            String languageDisplayName = message(null, langString);
            if (languageDisplayName == null)
               languageDisplayName = langString;
            Option option = new Option();
            option.setText(languageDisplayName);
            option.setValue(lang.toString());
            languageOptions.add(option);
         }
      }
      return languageOptions;
   }

   private void drawInheritOption(StringBuffer buffer, String current)
         throws JspException {
      buffer.append("\n<option");
      if (INHERIT_VALUE.equals(current)) {
         buffer.append(" selected ");
      }
      buffer.append(" value=\"");
      buffer.append(INHERIT_VALUE);
      buffer.append("\">");
      // The label falls back to "0" when the language.inherit key yields null.
      String inheritText = message(null, "language.inherit");
      if (inheritText == null)
         inheritText = INHERIT_VALUE;
      buffer.append(inheritText);
      buffer.append("</option>");
   }

   public boolean getShowinherit() {
      return showinherit;
   }

   public void setShowinherit(boolean showinherit) {
      this.showinherit = showinherit;
   }

   /**
    * @return the languageType
    */
   public int getLanguageType() {
      return languageType;
   }

   /**
    * @param languageType
    *           the languageType to set
    */
   public void setLanguageType(int languageType) {
      this.languageType = languageType;
   }

   /**
    * @return the disabled
    */
   @Override
   public boolean isDisabled() {
      return disabled;
   }

   /**
    * @param disabled
    *           the disabled to set
    */
   @Override
   public void setDisabled(boolean disabled) {
      this.disabled = disabled;
   }

   /**
    * @return the onchange
    */
   @Override
   public String getOnchange() {
      return onchange;
   }

   /**
    * @param onchange
    *           the onchange to set
    */
   @Override
   public void setOnchange(String onchange) {
      this.onchange = onchange;
   }

}
