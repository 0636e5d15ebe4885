<h1><@spring.message "import.title"/></h1>
<form method="post" action="${rc.contextPath}/admin/import" enctype="multipart/form-data">
    <label><@spring.message "import.file"/> <input type="file" name="journalsCsvFile" accept=".csv,text/csv"></label>
    <button type="submit"><@spring.message "import.upload"/></button>
</form>
<h2><@spring.message "import.history"/></h2>
<table>
    <tr>
        <th><@spring.message "import.time"/></th><th><@spring.message "import.importedAmount"/></th>
        <th><@spring.message "import.parseError"/></th><th></th>
    </tr>
    <#list page.content as importData>
    <tr>
        <td>${dateTimeFormatter.format(importData.zonedImportDateTime)}</td>
        <td>${importData.importedAmount}</td>
        <td><#if importData.csvParseError>${importData.parseErrorException!}</#if></td>
        <td><a href="${rc.contextPath}/admin/import/results/${importData.id}.csv"><@spring.message "import.results"/></a></td>
    </tr>
    </#list>
</table>
<p><@spring.message "journals.pages"/>:
<#if endPage gte startPage><#list startPage..endPage as p>
    <#if p == page.number + 1><strong>${p}</strong><#else><a href="?page=${p}">${p}</a></#if>
</#list></#if>
</p>
