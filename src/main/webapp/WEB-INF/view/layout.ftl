<#-- The shared page: menu, notices after a redirect, the page's own template ("body"), version. -->
<!DOCTYPE html>
<html lang="pl">
<head>
<meta charset="UTF-8">
<title><@spring.message title/></title>
<script>
/* Posts a form (or the given parameters) to a JSON handler and hands on the answer; an error is shown. */
function postJson(url, params, done) {
    fetch(url, {method: 'POST', headers: {'Accept': 'application/json'}, body: new URLSearchParams(params)})
        .then(function (r) { return r.json().catch(function () { return {errorMsg: r.status + ' ' + r.statusText}; }); })
        .then(function (json) { if (json.errorMsg) { alert(json.errorMsg); } else { done(json); } });
}
</script>
</head>
<body>
<nav>
    <a href="${rc.contextPath}/journals"><@spring.message "menu.journals"/></a> |
    <a href="${rc.contextPath}/journal/add"><@spring.message "menu.journal.add"/></a> |
    <a href="${rc.contextPath}/admin"><@spring.message "menu.admin"/></a> |
    <a href="${rc.contextPath}/admin/import"><@spring.message "menu.import"/></a> |
    <a href="${rc.contextPath}/admin/export"><@spring.message "menu.export"/></a>
</nav>
<#list _notifications![] as notification>
<p class="notification">${notification}</p>
</#list>
<main>
<#include body>
</main>
<footer><@spring.message "app.title"/> ${version!} (${buildNumber!})</footer>
</body>
</html>
