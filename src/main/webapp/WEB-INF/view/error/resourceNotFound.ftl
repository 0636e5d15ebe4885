<h1><@spring.message "error.resourceNotFound"/></h1>
<p><@spring.message "error.id"/>: ${exceptionId!}</p>
