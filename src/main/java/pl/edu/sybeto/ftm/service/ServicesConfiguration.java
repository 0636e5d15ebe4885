/*
 * Sets up the service layer's Spring context. It builds MongoDB access from three host, port and
 * database properties read from the classpath properties file. It swaps Spring's default scheduler
 * for a five-thread pool whose threads log uncaught exceptions. It also registers CSV mapper
 * factories for error-report rows and journals and defines a UTF-8 label message source. Component
 * scanning and repository scanning pick up this package's services, and configureTasks hands the
 * same taskExecutor bean to the scheduling registrar, so @Scheduled methods such as the errors
 * recalculation run on ftm-pool threads.
 */
package pl.edu.sybeto.ftm.service;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.mongodb.MongoClient;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoDbFactory;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

import pl.edu.sybeto.ftm.service.csv.CsvMapperRegistry;
import pl.edu.sybeto.ftm.service.export.errorsreport.ErrorReportRow;
import pl.edu.sybeto.ftm.service.export.errorsreport.ErrorReportRowCsvMapperFactory;
import pl.edu.sybeto.ftm.service.export.journal.JournalCsvMapperFactory;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.utils.LoggingExceptionHandler;
import pl.edu.sybeto.ftm.yadda.YaddaClientConfiguration;

@Configuration
@ComponentScan
@Import(YaddaClientConfiguration.class)
@EnableScheduling
@EnableMongoRepositories
@PropertySource("classpath:/pl/edu/sybeto/ftm/service/ftm-services.properties")
public class ServicesConfiguration implements SchedulingConfigurer {

    final static Logger log = LoggerFactory.getLogger(ServicesConfiguration.class);

    @Value("${ftm-services.mongo.host}")
    private String mongoHost;
    @Value("${ftm-services.mongo.port}")
    private int mongoPort;
    @Value("${ftm-services.mongo.database}")
    private String mongoDatabase;

    @Bean
    public MongoDbFactory mongoDbFactory() throws Exception {
        log.info("Connecting to Mongo db {}:{}/{}", mongoHost, mongoPort, mongoDatabase);
        MongoClient mongoClient = new MongoClient(mongoHost, mongoPort);
        return new SimpleMongoDbFactory(mongoClient, mongoDatabase);
    }

    @Bean
    public MongoTemplate mongoTemplate() throws Exception {
        // Calling mongoDbFactory() inside a @Configuration class goes through Spring's proxy, so
        // the template receives the singleton factory bean rather than a second MongoClient.
        return new MongoTemplate(mongoDbFactory());
    }

    @Override
    public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
        // As with mongoTemplate, taskExecutor() here returns the container's singleton, so
        // scheduled tasks and any other user of the bean share one pool.
        taskRegistrar.setScheduler(taskExecutor());
    }

    /**
     * The declared type is Executor, but the destroy method is resolved on the actual
     * ScheduledThreadPoolExecutor. On context close, running tasks are interrupted and queued ones
     * are dropped.
     */
    @Bean(destroyMethod = "shutdownNow")
    public Executor taskExecutor() {
        ThreadFactory threadFactory = new ThreadFactoryBuilder()
                .setNameFormat("ftm-pool-%d")
                .setUncaughtExceptionHandler(new LoggingExceptionHandler())
                .build();
        // The core size of five caps how many scheduled jobs run at once, with threads named
        // ftm-pool-0, ftm-pool-1 and so on.
        return new ScheduledThreadPoolExecutor(5, threadFactory);
    }

    @Bean
    public CsvMapperRegistry csvMapperRegistry() {
        // Lookups in the registry match these exact classes; any other class gets a plain mapper.
        return new CsvMapperRegistry()
            .registerCsvMapper(ErrorReportRow.class, new ErrorReportRowCsvMapperFactory())
            .registerCsvMapper(Journal.class, new JournalCsvMapperFactory());
    }

    /**
     * Because of this bean name, the context does not adopt it as its own "messageSource", so
     * callers must inject it by name.
     */
    @Bean(name="ServicesMessageSource")
    public MessageSource messageSource() {
        ReloadableResourceBundleMessageSource messageSource = new ReloadableResourceBundleMessageSource();
        messageSource.setBasenames("classpath:message/services_labels");
        // With system-locale fallback off, a request for a locale with no bundle falls back to the
        // base services_labels file, not the JVM default locale's file.
        messageSource.setFallbackToSystemLocale(false);
        messageSource.setDefaultEncoding("UTF-8");
        // Label files are re-read at most once per hour (3600 seconds), so edits to them show up
        // without a restart.
        messageSource.setCacheSeconds(3600);
        return messageSource;
    }
}
