<h1><@spring.message "error.general"/></h1>
<p><@spring.message "error.id"/>: ${exceptionId!}</p>
