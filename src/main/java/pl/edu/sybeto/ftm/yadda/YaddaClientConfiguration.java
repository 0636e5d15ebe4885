package pl.edu.sybeto.ftm.yadda;

import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * The Yadda client beans: the client implementations and what they share.
 */
@Configuration
@ComponentScan("pl.edu.sybeto.ftm.yadda.client.impl")
public class YaddaClientConfiguration {

    @Bean
    public XmlMapper xmlMapper() {
        return new XmlMapper();
    }

    /**
     * Closed with the context.
     */
    @Bean
    public CloseableHttpClient httpClient() {
        return HttpClients.createDefault();
    }

}
