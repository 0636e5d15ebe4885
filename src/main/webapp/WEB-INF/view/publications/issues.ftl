<#include "/publications/macros.ftl">
<@path/>
<h1>${publicationViO.title!publicationViO.id}</h1>
<p><@spring.message "journal.status"/>: <@spring.message "status." + publicationViO.status/>; <@yaddaLink publicationViO/></p>
<@errors publicationViO true/>
<h2><@spring.message "publication.issues"/></h2>
<table>
    <tr><th><@spring.message "journal.title"/></th><th><@spring.message "journal.status"/></th><th><@spring.message "publication.monitoringStatus"/></th>
        <th><@spring.message "publication.articles"/></th><th><@spring.message "publication.fulltexts"/></th><th><@spring.message "publication.errors"/></th><th></th></tr>
    <#list children as issue>
    <tr><td><a href="${rc.contextPath}/journals/${journal.id}/publications/${issue.urlPath}">${issue.title}</a></td>
        <@counts issue/><td><@errors issue/> <a href="${rc.contextPath}/journals/${journal.id}/errors/${issue.urlPath}"><@spring.message "publication.errors.issue"/></a></td>
        <td><@yaddaLink issue/></td></tr>
    </#list>
</table>
