<%@ page contentType="text/html; charset=UTF-8" import="java.util.ResourceBundle" %>
<%@ taglib prefix="c" uri="http://cusac.cisco.com/taglibs" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<% request.setAttribute("GLOBALS_MESSAGES_KEY", ResourceBundle.getBundle("example_messages")); %>
<s:action name="setupTreeControl" namespace="/" executeResult="false"/>
<html>
<head><title>Tree control set up</title></head>
<body>
<h1>Tree control, set up again</h1>
<c:treeControl tree="cusac-tree-control" action="treecontroller.do" showExpanders="true"/>
<p><a href="index.jsp">Back</a></p>
</body>
</html>
