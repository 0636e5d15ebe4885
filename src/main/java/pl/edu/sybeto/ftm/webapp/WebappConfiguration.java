/*
 * Sets up Spring MVC for the web application: component scanning of this package and below
 * (skipping other @Configuration classes), Spring Data web support through the parent class, view
 * resolution, static resources, an extra CSV message converter, labels and file upload. A view
 * name is tried first through Tiles with FreeMarker-backed views, then as a plain FreeMarker
 * template under /WEB-INF/view/. Requests ending in .ftl are mapped straight to their template by
 * a URL mapping placed ahead of the others.
 */
package pl.edu.sybeto.ftm.webapp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.data.web.config.SpringDataWebConfiguration;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.handler.SimpleUrlHandlerMapping;
import org.springframework.web.servlet.mvc.UrlFilenameViewController;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;
import org.springframework.web.servlet.view.tiles3.TilesConfigurer;
import org.springframework.web.servlet.view.tiles3.TilesViewResolver;

import pl.edu.sybeto.ftm.webapp.export.CsvHttpMessageConverter;

@Configuration
@ComponentScan(excludeFilters = @ComponentScan.Filter(type = FilterType.ANNOTATION, value = Configuration.class))
@EnableWebMvc
public class WebappConfiguration extends SpringDataWebConfiguration {

    @Autowired
    private CsvHttpMessageConverter csvHttpMessageConverter;

    @Bean
    public TilesViewResolver tilesViewResolver() {
	TilesViewResolver viewResolver = new TilesViewResolver();
	// Order 1 makes Tiles the first resolver tried. Names without a Tiles definition fall through
	// to the FreeMarker resolver of order 2.
	viewResolver.setOrder(1);
	viewResolver.setViewClass(TilesFreemarkerView.class);
	// Templates reach the request context as "rc".
	viewResolver.setRequestContextAttribute("rc");
	viewResolver.setContentType("text/html;charset=UTF-8");
	return viewResolver;
    }

    @Bean
    public TilesConfigurer tilesConfigurer() {
	TilesConfigurer tilesConfigurer = new TilesConfigurer();
	tilesConfigurer.setDefinitions(new String[] { "/WEB-INF/tiles.xml" });
	return tilesConfigurer;
    }

    @Bean
    public FreeMarkerConfigurer freeMarkerConfigurer() {
	FreeMarkerConfigurer configurer = new FreeMarkerConfigurer();
	Properties props = new Properties();
	props.setProperty("auto_import", "spring.ftl as spring");
	// Numbers print with no grouping separator and up to ten fraction digits, so 1234.5 prints as
	// "1234.5" rather than "1,234.5".
	props.setProperty("number_format", "0.##########");
	props.setProperty("time_zone", "Europe/Warsaw");
	// A delay of 0 rechecks template files on every use.
	props.setProperty("template_update_delay", "0");
	props.setProperty("template_exception_handler", "html_debug");
	configurer.setFreemarkerSettings(props);
	configurer.setTemplateLoaderPath("/WEB-INF/view/");
	configurer.setDefaultEncoding("UTF-8");
	return configurer;
    }

    @Bean
    public FreeMarkerViewResolver freemarkerViewResolver() {
	FreeMarkerViewResolver freeMarkerViewResolver = new FreeMarkerViewResolver();
	// An empty prefix and suffix mean a view name must be the template path relative to
	// /WEB-INF/view/, extension included, such as "a/page.ftl".
	freeMarkerViewResolver.setPrefix("");
	freeMarkerViewResolver.setSuffix("");
	freeMarkerViewResolver.setOrder(2);
	freeMarkerViewResolver.setContentType("text/html;charset=UTF-8");
	freeMarkerViewResolver.setExposeSpringMacroHelpers(false);
	freeMarkerViewResolver.setCache(false);
	return freeMarkerViewResolver;
    }

    @Bean
    public SimpleUrlHandlerMapping freemarkerMapping() {
	// UrlFilenameViewController drops the leading slash and the extension, then adds .ftl. A
	// request for /a/page.ftl therefore renders the view a/page.ftl.
	UrlFilenameViewController viewController = new UrlFilenameViewController();
	viewController.setSuffix(".ftl");
	Map<String, Object> urlMap = new HashMap<String, Object>();
	urlMap.put("/**/*.ftl", viewController);
	SimpleUrlHandlerMapping mapping = new SimpleUrlHandlerMapping();
	mapping.setUrlMap(urlMap);
	// Order -1 puts this mapping ahead of the annotated-controller mapping, so matching paths
	// never reach a controller.
	mapping.setOrder(-1);
	return mapping;
    }

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
	// A request for /static/a.css is served from /WEB-INF/static/a.css, with a cache period of
	// 604800 seconds, which is seven days.
	registry.addResourceHandler("/static/**")
		.addResourceLocations("/WEB-INF/static/")
		.setCachePeriod(604800);
    }

    @Override
    public void extendMessageConverters(List<HttpMessageConverter<?>> converters) {
	// The CSV converter is appended after the default converters, so the earlier converters get
	// the first chance at each type and media type.
	converters.add(csvHttpMessageConverter);
    }
    
    /**
     * The web labels. Named "messageSource", so the context, the templates and the beans that
     * inject it by that name resolve them.
     */
    @Bean
    public MessageSource messageSource() {
        ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        messageSource.setBasenames("classpath:message/webapp_labels");
        // When no file exists for the requested locale, the base webapp_labels file is used
        // instead of the one for the server's locale.
        messageSource.setFallbackToSystemLocale(false);
        messageSource.setDefaultEncoding("UTF-8");
        return messageSource;
    }

    @Bean
    public CommonsMultipartResolver multipartResolver() {
        CommonsMultipartResolver resolver = new CommonsMultipartResolver();
        resolver.setMaxUploadSize(1024 * 1024 * 1024);   //1024 MB
        return resolver;
    }
}
