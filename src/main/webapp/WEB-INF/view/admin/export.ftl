<h1><@spring.message "menu.export"/></h1>
<p><a href="${rc.contextPath}/admin/export/journals.csv"><@spring.message "export.journals"/></a></p>
<h2><@spring.message "export.errors"/></h2>
<form method="get" action="${rc.contextPath}/admin/export/errors.csv">
    <label><@spring.message "export.ignored"/>
        <select name="ignored">
            <option value="true"><@spring.message "yes"/></option>
            <option value="false"><@spring.message "no"/></option>
        </select></label>
    <label><@spring.message "export.gracePeriod"/>
        <select name="gracePeriod">
            <option value="false"><@spring.message "no"/></option>
            <option value="true"><@spring.message "yes"/></option>
        </select></label>
    <button type="submit"><@spring.message "publication.database.ALL"/></button>
    <#list databases as db>
    <button type="submit" formaction="${rc.contextPath}/admin/export/${db}/errors.csv">${db}</button>
    </#list>
</form>
