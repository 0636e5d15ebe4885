<h1><@spring.message "error.pageNotFound"/></h1>
