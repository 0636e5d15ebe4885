<#-- Parts shared by the browse pages: the path from the journal down, the Yadda link, a publication's errors. -->
<#assign journal = publicationViO.journal>
<#macro path>
<p><a href="${rc.contextPath}/journals/${journal.id}/publications">${journal.title!}</a>
<#list publicationViO.publicationsPath as p> &gt; <a href="${rc.contextPath}/journals/${journal.id}/publications/${p.urlPath}">${p.title!p.id}</a></#list></p>
</#macro>
<#macro yaddaLink publication>
<#if publication.yaddaId?has_content && journal.yaddaDatabase??><a href="${journal.yaddaDatabase.documentUrlPattern.getUrl(publication.yaddaId)}">${journal.yaddaDb}: ${publication.yaddaId}</a></#if>
</#macro>
<#-- The errors of a publication; with forms = true each has the ignore and unignore controls. -->
<#macro errors publication forms=false>
<#list publication.publicationErrors as e>
<div>
    <strong><@spring.message "errorType." + e.type/></strong>
    <#if e.type.missingCountApplicable>(<@spring.message "error.missingCount"/>: ${e.missingCount})</#if> ${e.description!}
    <#if e.ignored><@spring.message "error.ignored"/></#if>
    <#if e.ignoreDetails??><#assign d = e.ignoreDetails>
    [<#if d.gracePeriod><@spring.message "error.ignore.gracePeriod"/>; </#if><@spring.message "error.ignore.comment"/>: ${d.comment!};
    <@spring.message "error.ignore.cutoffDate"/>: <#if d.forever><@spring.message "error.ignore.forever"/><#elseif d.cutoffDate??>${dateFormatter.format(d.cutoffDate)}</#if>;
    <@spring.message "error.ignore.acceptableMissingCount"/>: ${d.acceptableMissingCount!}]
    </#if>
    <#if forms>
    <form action="${rc.contextPath}/journals/${journal.id}/errorAction<#if publication.urlPath?has_content>/${publication.urlPath}</#if>">
        <input type="hidden" name="errorType" value="${e.type}">
        <label><@spring.message "error.ignore.comment"/> <input name="comment"></label>
        <label><@spring.message "error.ignore.cutoffDate"/> <input name="cutoffDate" size="10" placeholder="${dateFormat}"></label>
        <label><input type="checkbox" name="forever"> <@spring.message "error.ignore.forever"/></label>
        <#if e.type.missingCountApplicable><label><@spring.message "error.ignore.acceptableMissingCount"/> <input name="acceptableMissingCount" size="3" value="${e.missingCount}"></label></#if>
        <button type="button" onclick="errorAction(this.form, 'IGNORE')"><@spring.message "error.ignore"/></button>
        <button type="button" onclick="errorAction(this.form, 'UNIGNORE')"><@spring.message "error.unignore"/></button>
    </form>
    </#if>
</div>
</#list>
</#macro>
<#macro counts publication>
<td><@spring.message "status." + publication.status/></td>
<td><@spring.message "monitoringStatus." + publication.monitoringStatus/></td>
<td>${publication.articlesCount}</td><td>${publication.articlesWithFulltextCount}</td>
</#macro>
<script>
/* Ignores or unignores the error of the form, then shows the page again with the new statuses. */
function errorAction(form, action) {
    var params = new FormData(form);
    params.set('action', action);
    postJson(form.getAttribute('action'), params, function () { location.reload(); });
}
</script>
