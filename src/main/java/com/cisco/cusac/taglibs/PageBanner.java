/*
 * Renders a status banner for a JSP page from Struts ActionMessages stored under the attribute
 * names "GLOBALS_ERROR_KEY" and "GLOBALS_MESSAGE_KEY". doStartTag always writes a wrapping div.
 * When either collection has entries, it adds a fieldset and, for each non-empty group, a table
 * drawn by drawMessages with an icon tag from getIconPath. Messages are selected by the tag's name
 * or by fixed property keys, passed through removeDuplicates, and shown in the order errors,
 * warnings, progress, information. The markup goes out through writeTag, which records a write
 * failure as a request attribute instead of throwing.
 */
package com.cisco.cusac.taglibs;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public final class PageBanner extends CoreBaseTag {

   private static final Log LOG = LogFactory.getLog(PageBanner.class);

   private static final String ERROR_GIF = "Stop16.gif";

   private static final String WARNING_GIF = "Warning16.gif";

   private static final String MESSAGE_GIF = "Information16.gif";

   private static final String PROGRESS_GIF = "ajax-loader-indicator.gif";

   /**
    * Selectors passed to getIconPath; any other value makes it return null, and the rows are then
    * drawn without an icon.
    */
   private static final int ERROR_ICON_TYPE = 1;

   private static final int WARNING_ICON_TYPE = 2;

   private static final int MESSAGE_ICON_TYPE = 3;

   private static final int PROGRESS_ICON_TYPE = 4;

   /**
    * Property keys under which callers add messages; warnings share the error collection and
    * progress shares the information collection.
    */
   public static final String ERROR_KEY = "pagebanner-error";

   public static final String WARNING_KEY = "pagebanner-warning";
   
   public static final String MESSAGE_KEY = "pagebanner-information";
   
   public static final String PROGRESS_KEY = "pagebanner-progress";

   private static final String ALT_ERROR_TEXT = "error";

   private static final String ALT_WARNING_TEXT = "warning";

   private static final String ALT_MESSAGE_TEXT = "message";

   private static final String ALT_PROGRESS_TEXT = "progress";

   private static final String TABLE_SUMMARY_TEXT = "page banner";

   private String name;

   private static final String DEFAULT_LEGEND_KEY = "pagebanner.legend";

   private String legendKey;

   /**
    * Icon file names, replaceable through setters; getIconPath prefixes them with the context path
    * and whatever writeTheme appends.
    */
   private String errorIcon = ERROR_GIF;

   private String warningIcon = WARNING_GIF;

   private String messageIcon = MESSAGE_GIF;

   private String progressIcon = PROGRESS_GIF;

   /**
    * Resource keys for icon title text; when a key is null, the matching fixed word such as
    * "error" is used without a lookup.
    */
   private String altErrorTextKey;

   private String altWarningTextKey;

   private String altMessageTextKey;

   private String altProgressTextKey;

   private String summaryTextKey;

   /**
    * Id of the wrapper div; null or empty gives "pageBanner".
    */
   private String id;
   
   /**
    * When true, the fieldset and cells get CUES classes and no legend is drawn.
    */
   private Boolean useCuesStyle = false;

   @Override
   public int doStartTag() throws JspException {
      ActionMessages errors = (ActionMessages) pageContext.findAttribute("GLOBALS_ERROR_KEY");
      ActionMessages info = (ActionMessages) pageContext.findAttribute("GLOBALS_MESSAGE_KEY");
      
      StringBuffer moduleMessages = new StringBuffer();
      moduleMessages.append("<div id='");
      if (id != null && id.length() > 0) {
         moduleMessages.append(id);
      } else {
         moduleMessages.append("pageBanner");
      }
      moduleMessages.append("'>\r\n");
      
      // With both collections null or empty, only the empty div is written, so the element with
      // this id still exists on the page.
      if ((errors == null || errors.isEmpty()) && (info == null || info.isEmpty())) {
         if (LOG.isDebugEnabled()) {
            LOG.debug("nothing to render - returning");
         }
      } else {
         Iterator errorIterator = null;
         Iterator warningIterator = null;
         Iterator progIterator = null;
         Iterator msgIterator = null;
         
         moduleMessages.append("<fieldset");
         if (useCuesStyle) {
            moduleMessages.append(" class=\"cuesStatusBox\" width=\"100%\"");
         }
         moduleMessages.append(">");
         
         if(errors != null) {
            // A non-blank name restricts each collection to that one property, so no warning or
            // progress group is drawn; the fieldset is still written even when that property holds
            // no messages.
            if (name != null && name.trim().length() > 0) {
               if (LOG.isDebugEnabled()) {
                  LOG.debug("name = " + name + " looking up errors");
               }
               errorIterator = removeDuplicates(errors.get(name));
            } else {
               warningIterator = removeDuplicates(errors.get(WARNING_KEY));
               errorIterator = removeDuplicates(errors.get(ERROR_KEY));
            }
         }
         if(info != null) {
            if (name != null && name.trim().length() > 0) {
               msgIterator = removeDuplicates(info.get(name));
            } else {
               progIterator = removeDuplicates(info.get(PROGRESS_KEY));
               msgIterator = removeDuplicates(info.get(MESSAGE_KEY));
            }
         }
         

         if (!useCuesStyle) {
            drawLegend(moduleMessages);
         }

         // Groups appear in this fixed order no matter when their messages were added.
         if (errorIterator != null && errorIterator.hasNext()) {
            drawMessages(moduleMessages, errorIterator, getIconPath(ERROR_ICON_TYPE));
         }
         if (warningIterator != null && warningIterator.hasNext()) {
            drawMessages(moduleMessages, warningIterator, getIconPath(WARNING_ICON_TYPE));
         }
         if (progIterator != null && progIterator.hasNext()) {
            drawMessages(moduleMessages, progIterator, getIconPath(PROGRESS_ICON_TYPE));
         }         
         if (msgIterator != null && msgIterator.hasNext()) {
            drawMessages(moduleMessages, msgIterator, getIconPath(MESSAGE_ICON_TYPE));
         }
         
         moduleMessages.append("</fieldset>");
      }
      moduleMessages.append("\r\n</div>");
      writeTag(moduleMessages.toString());

      return (SKIP_BODY);
   }

   /**
    * Writes the legend text from message resources. The default key is stored into legendKey
    * itself, so it stays set on this tag instance after the first call.
    */
   private void drawLegend(StringBuffer statement) throws JspException {

      statement.append("<legend>");
      if (legendKey == null) {
         legendKey = DEFAULT_LEGEND_KEY;
      }
      statement.append(message(null, legendKey));
      statement.append("</legend>");
   }

   /**
    * Builds a complete img tag: the context path for HTTP requests, then whatever writeTheme
    * appends, then the icon file name, with a title attribute. For ERROR_ICON_TYPE with no
    * altErrorTextKey, the title is "error".
    */
   private String getIconPath(int errorType) throws JspException {
      StringBuffer buffer = new StringBuffer("<img src=\"");
      ServletRequest req = this.pageContext.getRequest();
      if (req instanceof HttpServletRequest) {
         HttpServletRequest httpReq = (HttpServletRequest) req;
         buffer.append(httpReq.getContextPath());
      }
      writeTheme(buffer);

      String gifName = null;
      String altText = null;
      switch (errorType) {
      case ERROR_ICON_TYPE:
         gifName = this.errorIcon;
         altText = (altErrorTextKey == null) ? ALT_ERROR_TEXT : message(null, altErrorTextKey);
         break;
      case WARNING_ICON_TYPE:
         gifName = this.warningIcon;
         altText = (altWarningTextKey == null) ? ALT_WARNING_TEXT
               : message(null, altWarningTextKey);
         break;
      case MESSAGE_ICON_TYPE:
         gifName = this.messageIcon;
         altText = (altMessageTextKey == null) ? ALT_MESSAGE_TEXT
               : message(null, altMessageTextKey);
         break;
      case PROGRESS_ICON_TYPE:
         gifName = this.progressIcon;
         altText = (altProgressTextKey == null) ? ALT_PROGRESS_TEXT
               : message(null, altProgressTextKey);
         break;
         
      default:
         return null;
      }
      buffer.append(gifName);
      buffer.append("\" title=\"");
      buffer.append(altText);
      buffer.append("\">");
      return buffer.toString();
   }

   private void drawMessages(StringBuffer statement, Iterator it, String icon)
         throws JspException {
      statement.append("\n<table");
      // One table is written per group; each message becomes a row holding the icon, two
      // non-breaking spaces and the localized text with the message's values filled in.
      String summaryText = (summaryTextKey == null) ? TABLE_SUMMARY_TEXT
            : message(null, summaryTextKey);
      statement.append(" summary=\"");
      statement.append(summaryText);
      statement.append("\">\n");
      while (it.hasNext()) {
         ActionMessage message = (ActionMessage) it.next();
         statement.append("\t<tr>");
         if (useCuesStyle) {
            statement.append("<td class=\"cuesStatusText\">");
         } else {
            statement.append("<td style=\"vertical-align: middle;\">");
         }
         if (icon != null) {
            statement.append(icon).append("&nbsp;&nbsp;");
         }
         statement.append(message(null, message.getKey(), message.getValues()));
         statement.append("</td>");
         statement.append("</tr>\n");
      }
      statement.append("</table>\n");

   }

   /**
    * Copies the messages into a fresh ActionMessages, skipping any whose text matches one already
    * kept, and returns its iterator. Null or empty input yields an empty iterator, never null.
    * Each check rescans the kept list, so the cost grows with the square of the message count.
    */
   protected Iterator removeDuplicates(Iterator iterator) {
      ActionMessages am = new ActionMessages();
      if (iterator != null && iterator.hasNext()) {
         while (iterator.hasNext()) {
            ActionMessage message = (ActionMessage) iterator.next();
            if (!isDuplicateMessage(am, message)) {
               am.add(null, message);
            }

         }
         return am.get();
      }
      return am.get();
   }

   private boolean isDuplicateMessage(ActionMessages am, ActionMessage message) {
      if (message == null) {
         // A null element in the source iterator stops rendering with this exception.
         throw new IllegalArgumentException("actionMessage can not be null");
      }
      for (Iterator iter = am.get(); iter.hasNext();) {
         ActionMessage tempMessage = (ActionMessage) iter.next();
         // Messages count as duplicates when their toString text is equal, which for ActionMessage
         // combines the key and its values.
         if (message.toString().equals(tempMessage.toString())) {
            return true;
         }
      }
      return false;
   }

   private void writeTag(String text) {
      JspWriter writer = this.pageContext.getOut();
      try {
         writer.write(text);
      } catch (IOException e) {
         // Write failures are not rethrown; the IOException is stored under
         // "GLOBALS_EXCEPTION_KEY" in request scope, and doStartTag still returns SKIP_BODY.
         this.pageContext.setAttribute("GLOBALS_EXCEPTION_KEY", e, PageContext.REQUEST_SCOPE);
      }
   }
   
   public String getErrorIcon() {
      return errorIcon;
   }

   public String getMessageIcon() {
      return messageIcon;
   }

   public String getWarningIcon() {
      return warningIcon;
   }
   
   public String getProgressIcon() {
      return progressIcon;
   }
   
   public void setErrorIcon(String errorIcon) {
      this.errorIcon = errorIcon;
   }

   public void setMessageIcon(String messageIcon) {
      this.messageIcon = messageIcon;
   }

   public void setWarningIcon(String warningIcon) {
      this.warningIcon = warningIcon;
   }
   
   public void setProgressIcon(String progressIcon) {
      this.progressIcon = progressIcon;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getAltErrorTextKey() {
      return altErrorTextKey;
   }

   public String getAltMessageTextKey() {
      return altMessageTextKey;
   }

   public String getAltWarningTextKey() {
      return altWarningTextKey;
   }
   
   public String getAltProgressTextKey() {
      return altProgressTextKey;
   }

   public String getSummaryTextKey() {
      return summaryTextKey;
   }

   public void setAltErrorTextKey(String altErrorTextKey) {
      this.altErrorTextKey = altErrorTextKey;
   }

   public void setAltMessageTextKey(String altMessageTextKey) {
      this.altMessageTextKey = altMessageTextKey;
   }

   public void setAltWarningTextKey(String altWarningTextKey) {
      this.altWarningTextKey = altWarningTextKey;
   }
   
   public void setAltProgressTextKey(String altProgressTextKey) {
      this.altProgressTextKey = altProgressTextKey;
   }

   public void setSummaryTextKey(String summaryTextKey) {
      this.summaryTextKey = summaryTextKey;
   }

   public String getLegendKey() {
      return legendKey;
   }

   public void setLegendKey(String legendKey) {
      this.legendKey = legendKey;
   }

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   /**
    * @return the useCuesStyle
    */
   public Boolean getUseCuesStyle() {
      return useCuesStyle;
   }

   /**
    * @param useCuesStyle the useCuesStyle to set
    */
   public void setUseCuesStyle(Boolean useCuesStyle) {
      this.useCuesStyle = useCuesStyle;
   }
}
