<#include "/publications/macros.ftl">
<h1>${journal.title!}</h1>
<p><@spring.message "journal.issn"/>: ${journal.issn!}; <@spring.message "journal.yaddaDb"/>: ${yaddaDb!};
    <@spring.message "journal.journalStatus"/>: <@spring.message "journalStatus." + journal.journalStatus/>;
    <@spring.message "journal.status"/>: <@spring.message "status." + journal.status/>; <@yaddaLink journal/></p>
<p><a href="${rc.contextPath}/journal/edit?id=${journal.id}"><@spring.message "journal.edit"/></a></p>
<form method="post" action="${rc.contextPath}/imports/journal/${journal.id}"><button type="submit"><@spring.message "publication.importArticles"/></button></form>
<@errors journal true/>
<h2><@spring.message "publication.years"/></h2>
<table>
    <tr><th><@spring.message "journal.title"/></th><th><@spring.message "journal.status"/></th><th><@spring.message "publication.monitoringStatus"/></th>
        <th><@spring.message "publication.articles"/></th><th><@spring.message "publication.fulltexts"/></th><th><@spring.message "publication.errors"/></th><th></th></tr>
    <#list children as year>
    <tr><td><a href="${rc.contextPath}/journals/${journal.id}/publications/${year.urlPath}">${year.title!year.id}</a></td>
        <@counts year/><td><@errors year/></td><td><@yaddaLink year/></td></tr>
    </#list>
</table>
