<#-- The journal form of journal/add and journal/edit (an existing journal has an id). -->
<#assign journalId = journalViO.id!>
<h1><@spring.message journalId?has_content?then("journal.form.edit", "menu.journal.add")/></h1>
<form id="journalForm" method="post" action="${rc.contextPath}/journal/${journalId?has_content?then('edit', 'add')}">
    <@spring.bind "journalViO"/><@spring.showErrors "<br>"/>
    <#if journalId?has_content><@spring.formHiddenInput "journalViO.id"/></#if>
    <p><label><@spring.message "journal.title"/> <@spring.formInput "journalViO.title" editTitleIssn?then("", "readonly")/></label> <@spring.showErrors "<br>"/></p>
    <p><label><@spring.message "journal.issn"/> <@spring.formInput "journalViO.issn" editTitleIssn?then("", "readonly")/></label> <@spring.showErrors "<br>"/></p>
    <p><label><@spring.message "journal.agreementDate"/> <@spring.formInput "journalViO.agreementDate" "placeholder=${dateFormat}"/></label> <@spring.showErrors "<br>"/></p>
    <p><label><@spring.message "journal.gracePeriodMonths"/> <@spring.formInput "journalViO.gracePeriodMonths" "size=3"/></label> <@spring.showErrors "<br>"/></p>
    <p><label><@spring.message "journal.publishingFrequency"/> <@spring.formSingleSelect "journalViO.publishingFrequency" pubFreqs/></label></p>
    <p><@spring.message "journal.publicationYearsFreq.note"/>:
        <label><@spring.message "journal.publicationYearsFreq"/> <@spring.formInput "journalViO.publicationYearsFreq" "size=3"/></label> <@spring.showErrors "<br>"/>
        <label><@spring.message "journal.publicationYearsFreqBase"/> <@spring.formInput "journalViO.publicationYearsFreqBase" "size=4 placeholder=${pubFreqYearsFormat}"/></label> <@spring.showErrors "<br>"/></p>
    <p><label><@spring.formCheckbox "journalViO.archivalOnly"/> <@spring.message "journal.archivalOnly"/></label></p>
    <fieldset id="ranges"><legend><@spring.message "journal.archivalYears"/></legend>
        <@spring.bind "journalViO.archivalsFromTo"/><@spring.showErrors "<br>"/>
        <#list journalViO.archivalsFromTo as range>
        <p><@spring.formInput "journalViO.archivalsFromTo[${range?index}].from" "size=4"/> – <@spring.formInput "journalViO.archivalsFromTo[${range?index}].to" "size=4"/></p>
        </#list>
    </fieldset>
    <button type="button" onclick="addRange()"><@spring.message "journal.archivalYears.add"/></button>
    <p><label><@spring.message "journal.note"/><br><@spring.formTextarea "journalViO.note" "rows=3 cols=60"/></label></p>
    <fieldset><legend><@spring.message "journal.yadda"/></legend>
        <p><label><@spring.message "journal.yaddaDb"/> <@spring.formSingleSelect "journalViO.yaddaDb" databases/></label>
            <label><@spring.message "journal.yaddaId"/> <@spring.formInput "journalViO.yaddaId"/></label> <@spring.showErrors "<br>"/>
            <label><@spring.formCheckbox "journalViO.linkToYadda"/> <@spring.message "journal.linkToYadda"/></label></p>
        <#if journalViO.yaddaTitle??>
        <p><@spring.message "journal.yaddaTitle"/>: <a href="${journalViO.yaddaUrl!}">${journalViO.yaddaTitle}</a>,
            <@spring.message "journal.issn"/>: ${journalViO.yaddaIssns?join(", ")}</p>
        </#if>
        <p><label><@spring.message "journal.issn"/> <input id="searchIssn" value="${journalViO.issn!}"></label>
            <label><@spring.message "journal.title"/> <input id="searchTitle" value="${journalViO.title!}"></label>
            <button type="button" onclick="searchYadda()"><@spring.message "yadda.search"/></button></p>
        <ul id="yaddaJournals"></ul>
    </fieldset>
    <button type="submit"><@spring.message "journal.save"/></button>
</form>
<#if removeButtonVisible>
<form method="post" action="${rc.contextPath}/journal/delete/${journalId}"><button type="submit"><@spring.message "journal.delete"/></button></form>
</#if>
<script>
function addRange() {
    var rows = document.getElementById('ranges'), i = rows.getElementsByTagName('p').length, row = document.createElement('p');
    row.innerHTML = '<input name="archivalsFromTo[' + i + '].from" size="4"> – <input name="archivalsFromTo[' + i + '].to" size="4">';
    rows.appendChild(row);
}
/* Lists the Yadda journals of the chosen database that match the ISSN or title, each with a button that links it. */
function searchYadda() {
    var query = new URLSearchParams({issn: document.getElementById('searchIssn').value,
        title: document.getElementById('searchTitle').value, database: document.getElementById('yaddaDb').value});
    fetch('${rc.contextPath}/search/yadda/journals?' + query, {headers: {'Accept': 'application/json'}})
        .then(function (r) { return r.json(); })
        .then(function (journals) {
            var list = document.getElementById('yaddaJournals');
            list.innerHTML = journals.length ? '' : '<li><@spring.message "yadda.search.none"/></li>';
            journals.forEach(function (j) {
                var item = document.createElement('li');
                item.innerHTML = '<a></a> <button type="button"><@spring.message "yadda.link"/></button>';
                item.firstChild.href = j.yaddaUrl;
                item.firstChild.textContent = j.titles.join(' / ') + ' (' + j.issns.join(', ') + ', ' + j.yaddaId + ')';
                item.lastChild.onclick = function () { linkYadda(j); };
                list.appendChild(item);
            });
        });
}
function linkYadda(j) {
    var params = {yaddaId: j.yaddaId, yaddaDb: j.databaseName};
<#if journalId?has_content>
    postJson('${rc.contextPath}/journals/${journalId}/yadda', params, function () { location.reload(); });
<#else>
    postJson('${rc.contextPath}/journals/yadda', params, function () {
        var fields = document.getElementById('journalForm').elements;
        fields.yaddaId.value = j.yaddaId;
        fields.yaddaDb.value = j.databaseName;
        fields.linkToYadda.checked = true;
    });
</#if>
}
</script>
