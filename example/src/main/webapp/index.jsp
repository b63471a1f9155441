<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.cisco.cusac.example.ExampleSearchEngine,com.cisco.cusac.taglibs.beans.CollectionBean,org.apache.struts.action.*,org.apache.commons.beanutils.BeanUtils" %>
<%@ taglib prefix="c" uri="http://cusac.cisco.com/taglibs" %>
<%
    // The calling application's part: the bundle, a form bean, a paged collection, the search
    // engine and the banner's information messages.
    request.setAttribute("GLOBALS_MESSAGES_KEY", ResourceBundle.getBundle("example_messages"));

    Map<String, Object> form = new HashMap<String, Object>();
    form.put("person", "24");
    form.put("color", "g");
    form.put("country", "FR");
    form.put("language", "1036");
    form.put("zone", "60");
    form.put("start", (Calendar.getInstance().get(Calendar.YEAR) + 1) + "-03-09 00:00:00");
    form.put("time", "1735");
    form.put("clockMode", request.getParameter("clockMode"));
    request.setAttribute("form", form);

    // The paged collection lives in the session; the paging and sorting links set its properties.
    CollectionBean users = (CollectionBean) session.getAttribute("users");
    if (users == null) {
        users = new CollectionBean();
        users.setGrandTotal(120);
        users.setSortField("name");
        users.setSortOrder("ascending");
        session.setAttribute("users", users);
    }
    BeanUtils.populate(users, request.getParameterMap());

    if (application.getAttribute("peopleSearch") == null) {
        application.setAttribute("peopleSearch", new ExampleSearchEngine());
    }
    request.setAttribute("people", new ExampleSearchEngine().search(application, request, 0, null, "people"));

    ActionMessages info = new ActionMessages();
    info.add("pagebanner-information", new ActionMessage("info.welcome"));
    request.setAttribute("GLOBALS_MESSAGE_KEY", info);
%>
<html>
<head>
<title>Tag library example</title>
<script type="text/javascript">
  // Called by the combo's "More..." option.
  function searchComboBox(url) {
    window.open(url, 'comboBoxSearch', 'width=520,height=480');
  }
  // Called by the page jump control's Go button.
  function setGotoPageNum(url) {
    location.href = url + document.getElementById('pageNumber').value;
  }
</script>
</head>
<body>
<h1>Tag library example</h1>

<h2>pageBanner (after systemCheck)</h2>
<c:systemCheck clazz="com.cisco.cusac.example.ExampleSystemCheck" method="check"/>
<c:pageBanner/>

<h2>label, comboBox, collectionBuilder</h2>
<p><c:label key="label.person" for="person"/>
<c:comboBox id="person" name="form" property="person" collectionName="people" threshold="10"
    action="/comboBoxSearch.do" searchEngine="peopleSearch" scope="application" maxResults="20"
    showSearchCriteria="true" showDefaultOption="true"/>
(more than 10 people: the last option opens the search)</p>
<p><c:label key="label.color" for="color"/>
<c:comboBox id="color" name="form" property="color" optionBuilderClass="com.cisco.cusac.example.ExampleOptionBuilder">
  <c:comboBoxParam name="r" value="Red"/>
  <c:comboBoxParam name="g" value="Green"/>
  <c:comboBoxParam name="b" value="Blue"/>
</c:comboBox></p>
<c:collectionBuilder collectionName="colors" optionBuilderClass="com.cisco.cusac.example.ExampleOptionBuilder">
  <c:comboBoxParam name="y" value="Yellow"/>
  <c:comboBoxParam name="w" value="White"/>
</c:collectionBuilder>
<p>Built collection: <c:comboBox id="builtColors" name="form" property="builtColor" collectionName="colors"/></p>

<h2>countryCombo, languageCombo, timeZoneCombo</h2>
<p><c:label key="label.country" for="country"/> <c:countryCombo id="country" name="form" property="country"/></p>
<p><c:label key="label.language" for="language"/> <c:languageCombo id="language" name="form" property="language" showinherit="true"/></p>
<p><c:label key="label.zone" for="zone"/> <c:timeZoneCombo id="zone" name="form" property="zone"/></p>

<h2>dateTimeChooser</h2>
<c:dateTimeChooser id="start" name="form" property="start" timeproperty="time"
    clockmodename="form" clockmodeproperty="clockMode" showendofday="true"/>
<p><a href="index.jsp?clockMode=2">24-hour clock</a> | <a href="index.jsp">12-hour clock</a></p>

<h2>pageNumberControl, pageJumpControl, pageSize, sortIcon, viewItem, scrollButton</h2>
<p>Page <%= users.getPageNumber() %> of <%= users.getPageCount() %>, <%= users.getRowsPerPage() %> rows a page,
sorted by <%= users.getSortField() %> (<%= users.getSortOrder() %>)</p>
<p><c:pageNumberControl collectionName="users" action="/index.jsp"/></p>
<p><c:pageJumpControl collectionName="users" action="/index.jsp"/></p>
<p>Rows per page: <c:pageSize collectionName="users" options="10,25,50" id="rows" action="/index.jsp" onchange="location.href=this.value"/></p>
<table border="1">
  <tr>
    <th><c:sortIcon collectionName="users" sortField="name" action="/index.jsp">Name<c:sortIconParam paramName="rowsPerPage" objectName="users" fieldName="rowsPerPage"/></c:sortIcon></th>
    <th><c:sortIcon collectionName="users" sortField="email" action="/index.jsp">Email<c:sortIconParam paramName="rowsPerPage" objectName="users" fieldName="rowsPerPage"/></c:sortIcon></th>
  </tr>
  <tr><td><c:viewItem collectionName="users" action="/index.jsp" key="jsmith">jsmith</c:viewItem></td><td>jsmith@example.com</td></tr>
</table>
<p><c:scrollButton action="/index.jsp" key="users" direction="next" icon="NextOn.gif" tooltip="tooltip.scroll">Next</c:scrollButton></p>

<h2>schedule</h2>
<c:schedule precision="60" is24HrClock="true" scheduleBuilderClass="com.cisco.cusac.example.ExampleScheduleBuilder">
  <c:scheduleParam name="2" value="0900-1700"/>
  <c:scheduleParam name="4" value="1300-1530"/>
</c:schedule>

<h2>dynaHtmlElement</h2>
<c:dynaHtmlElement><c:dynaHtmlElementParam name="size" value="3"/></c:dynaHtmlElement>
(collects its params; it writes nothing)

<h2>userLogonError</h2>
<p><c:userLogonError/> (try <a href="index.jsp?j_username=locked">locked</a>,
<a href="index.jsp?j_username=hacked">hacked</a>, <a href="index.jsp?j_username=jsmith">jsmith</a>)</p>

<h2>Tree control</h2>
<p><a href="tree.jsp">The tree</a> | <a href="setupTree.jsp">Set the tree up again</a></p>
</body>
</html>
