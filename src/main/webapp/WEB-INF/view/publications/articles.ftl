<#include "/publications/macros.ftl">
<@path/>
<h1>${publicationViO.title}</h1>
<p><@spring.message "journal.status"/>: <@spring.message "status." + publicationViO.status/>; <@yaddaLink publicationViO/></p>
<@errors publicationViO/>
<p><a href="${rc.contextPath}/journals/${journal.id}/errors/${publicationViO.urlPath}"><@spring.message "publication.errors.issue"/></a></p>
<h2><@spring.message "publication.articles"/></h2>
<table>
    <tr><th><@spring.message "journal.title"/></th><th><@spring.message "journal.status"/></th><th><@spring.message "publication.monitoringStatus"/></th>
        <th><@spring.message "publication.fulltexts"/></th><th><@spring.message "publication.errors"/></th><th></th></tr>
    <#list children as article>
    <tr><td>${article.title!article.id}</td>
        <td><@spring.message "status." + article.status/></td><td><@spring.message "monitoringStatus." + article.monitoringStatus/></td>
        <td><#list article.fulltextUrls as link><a href="${link}">${link}</a><#sep><br></#list></td>
        <td><@errors article/>
            <#if article.missingFulltextError??><#assign url = "${rc.contextPath}/journals/${journal.id}/errorAction/${article.urlPath}">
            <button type="button" onclick="postJson('${url}', {action: 'IGNORE'}, function () { location.reload(); })"><@spring.message "error.ignore"/></button>
            <button type="button" onclick="postJson('${url}', {action: 'UNIGNORE'}, function () { location.reload(); })"><@spring.message "error.unignore"/></button></#if></td>
        <td><@yaddaLink article/></td></tr>
    </#list>
</table>
