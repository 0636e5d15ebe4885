/*
 * Replaces the connection and index settings of the test context with values made when the
 * configurer bean is built. It starts a MongoDB server backed by memory and creates a temporary
 * directory, then passes their host, port and path on as placeholder properties.
 */
package pl.edu.sybeto.ftm;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Properties;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

/**
 * Base configuration of the tests: an in-process MongoDB on a free port and a fresh index folder,
 * in place of the settings in ftm-services.properties.
 */
@Configuration
public class TestConfigurationBase {

    /**
     * Static, as Spring requires for a configurer bean, so it exists before other beans and can
     * resolve their placeholders.
     */
    @Bean
    public static PropertySourcesPlaceholderConfigurer testProperties() throws IOException {
        InetSocketAddress mongo = new MongoServer(new MemoryBackend()).bind();
        Properties properties = new Properties();
        properties.setProperty("ftm-services.mongo.host", mongo.getHostString());
        properties.setProperty("ftm-services.mongo.port", String.valueOf(mongo.getPort()));
        properties.setProperty("ftm-services.search.dir", Files.createTempDirectory("ftm-index").toString());
        PropertySourcesPlaceholderConfigurer configurer = new PropertySourcesPlaceholderConfigurer();
        configurer.setProperties(properties);
        // Local override lets these three values win over keys of the same name from other
        // property sources.
        configurer.setLocalOverride(true);
        // Placeholders not set here stay unresolved instead of failing startup, leaving the other
        // settings to other sources.
        configurer.setIgnoreUnresolvablePlaceholders(true);
        return configurer;
    }
}
