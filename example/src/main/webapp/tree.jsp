<%@ page contentType="text/html; charset=UTF-8" import="java.util.ResourceBundle" %>
<%@ taglib prefix="c" uri="http://cusac.cisco.com/taglibs" %>
<% request.setAttribute("GLOBALS_MESSAGES_KEY", ResourceBundle.getBundle("example_messages")); %>
<html>
<head><title>Tree control</title></head>
<body>
<h1>Tree control</h1>
<c:treeControl tree="cusac-tree-control" action="treecontroller.do" showExpanders="true"/>
<p><a href="index.jsp">Back</a></p>
</body>
</html>
