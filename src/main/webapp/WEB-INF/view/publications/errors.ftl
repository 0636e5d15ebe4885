<#include "/publications/macros.ftl">
<@path/>
<h1><@spring.message "publication.errors.issue"/>: ${publicationViO.title}</h1>
<p><@spring.message "journal.status"/>: <@spring.message "status." + publicationViO.status/>; <@yaddaLink publicationViO/></p>
<@errors publicationViO true/>
