<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<html>
<head>
<title>Search</title>
<script type="text/javascript">
  // Puts the chosen result into the combo that opened this window.
  function choose(value, text) {
    var select = window.opener ? window.opener.document.getElementById('<s:property value="parentElementId" escapeJavaScript="true"/>') : null;
    if (select) {
      select.add(new Option(text, value, true, true), 0);
      window.close();
    }
  }
</script>
</head>
<body>
<h1>Search</h1>
<form action="comboBoxSearch.do" method="get">
  <input type="hidden" name="cmd" value="search"/>
  <input type="hidden" name="parentElementId" value="<s:property value="parentElementId"/>"/>
  <input type="hidden" name="searchEngine" value="<s:property value="searchEngine"/>"/>
  <input type="hidden" name="searchScope" value="<s:property value="searchScope"/>"/>
  <input type="hidden" name="collectionName" value="<s:property value="collectionName"/>"/>
  <input type="hidden" name="maxResults" value="<s:property value="maxResults"/>"/>
  <input type="hidden" name="multiple" value="<s:property value="multiple"/>"/>
  <input type="hidden" name="showSearchCriteria" value="<s:property value="showSearchCriteria"/>"/>
  <input type="hidden" name="collectionValueProperty" value="<s:property value="#parameters.collectionValueProperty"/>"/>
  <s:if test="showSearchCriteria">
  <select name="searchCriteria">
    <option value="1" <s:if test="searchCriteria == 1">selected</s:if>>begins with</option>
    <option value="2" <s:if test="searchCriteria == 2">selected</s:if>>ends with</option>
    <option value="3" <s:if test="searchCriteria == 3">selected</s:if>>contains</option>
    <option value="4" <s:if test="searchCriteria == 4">selected</s:if>>is exactly</option>
  </select>
  </s:if>
  <input type="text" name="searchString" value="<s:property value="searchString"/>"/>
  <input type="submit" value="Search"/>
</form>
<s:if test="maxResultsExceeded">
<p class="too-many">More than <s:property value="maxResults"/> results: narrow the search.</p>
</s:if>
<s:else>
<ul class="results">
<s:iterator value="result">
  <li><a href="#" onclick="choose('<s:property value="value" escapeJavaScript="true"/>', '<s:property value="text" escapeJavaScript="true"/>'); return false;"><s:property value="text"/></a></li>
</s:iterator>
</ul>
</s:else>
</body>
</html>
