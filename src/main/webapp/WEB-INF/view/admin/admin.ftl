<h1><@spring.message "menu.admin"/></h1>
<#macro operation path label>
<p><button type="button" onclick="var result = this.nextElementSibling; result.textContent = '…';
    postJson('${rc.contextPath}/admin/${path}', {}, function (json) { result.textContent = json.status; })"><@spring.message label/></button> <span></span></p>
</#macro>
<@operation "updateErrorsAndState" "admin.updateErrorsAndState"/>
<@operation "reindex" "admin.reindex"/>
<@operation "import/yaddaJournals" "admin.import.yaddaJournals"/>
<@operation "import/yaddaArticles" "admin.import.yaddaArticles"/>
