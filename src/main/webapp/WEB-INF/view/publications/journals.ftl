<h1><@spring.message "journals.title"/></h1>
<form method="get" action="${rc.contextPath}/journals">
    <label><@spring.message "journal.title"/> <@spring.formInput "query.title"/></label>
    <label><@spring.message "journal.yaddaDb"/>
        <select name="yaddaDatabase">
            <option value=""><@spring.message "publication.database.ALL"/></option>
            <#list databases as db><option value="${db}"<#if (query.yaddaDatabase!) == db> selected</#if>>${db}</option></#list>
        </select></label>
    <label><@spring.message "journal.status"/>
        <select name="publicationStatus">
            <option value=""></option>
            <#list publicationStatusesForJournal as s><option value="${s}"<#if (query.publicationStatus!) == s> selected</#if>><@spring.message "status." + s/></option></#list>
        </select></label>
    <label><@spring.message "journal.journalStatus"/>
        <select name="journalStatus">
            <option value=""></option>
            <#list journalStatuses as s><option value="${s}"<#if (query.journalStatus!) == s> selected</#if>><@spring.message "journalStatus." + s/></option></#list>
        </select></label>
    <label><@spring.message "journal.collection"/>
        <select name="collection">
            <option value=""></option>
            <#list journalCollections as c><option value="${c}"<#if (query.collection!) == c> selected</#if>><@spring.message "collection." + c/></option></#list>
        </select></label>
    <label><@spring.message "journal.gracePeriod"/>
        <select name="gracePeriod">
            <option value=""></option>
            <option value="true"<#if query.gracePeriod?? && query.gracePeriod> selected</#if>><@spring.message "yes"/></option>
            <option value="false"<#if query.gracePeriod?? && !query.gracePeriod> selected</#if>><@spring.message "no"/></option>
        </select></label>
    <label><@spring.message "journals.coverage.min"/> <@spring.formInput "query.minCoverage" "size=3"/></label>
    <label><@spring.message "journals.coverage.max"/> <@spring.formInput "query.maxCoverage" "size=3"/></label>
    <button type="submit"><@spring.message "journals.filter"/></button>
</form>
<table>
    <tr>
        <th><@spring.message "journal.title"/></th><th><@spring.message "journal.issn"/></th>
        <th><@spring.message "journal.yaddaDb"/></th><th><@spring.message "journal.status"/></th>
        <th><@spring.message "journal.journalStatus"/></th><th><@spring.message "publication.articles"/></th>
        <th><@spring.message "publication.fulltexts"/></th><th><@spring.message "journal.collection"/></th><th></th>
    </tr>
    <#list page.content as journal>
    <tr>
        <td><a href="${rc.contextPath}/journals/${journal.id}/publications">${journal.title!}</a></td>
        <td>${journal.issn!}</td>
        <td>${journal.yaddaDb!}</td>
        <td><@spring.message "status." + journal.publicationStatus/></td>
        <td><#if journal.journalStatus??><@spring.message "journalStatus." + journal.journalStatus/></#if></td>
        <td>${journal.articlesCount}</td>
        <td>${journal.articlesWithFulltextCount}</td>
        <td><label><input type="checkbox" onchange="postJson('${rc.contextPath}/journals/${journal.id}/collections/' + (this.checked ? 'add' : 'remove'), {collection: 'TRACKED'}, function () {})"<#if journal.tracked> checked</#if>> <@spring.message "collection.TRACKED"/></label></td>
        <td><a href="${rc.contextPath}/journal/edit?id=${journal.id}"><@spring.message "journal.edit"/></a></td>
    </tr>
    </#list>
</table>
<p><@spring.message "journals.pages"/>:
<#if endPage gte startPage><#list startPage..endPage as p>
    <#if p == page.number + 1><strong>${p}</strong><#else><a href="?${(rc.queryString!)?replace('(^|&)page=[^&]*', '', 'r')}&page=${p}">${p}</a></#if>
</#list></#if>
</p>
