package pl.edu.sybeto.ftm.service.config.model;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * This interface is a marker and documentation for persistent classes representing application configuration
 */
@Document(collection = "configuration")
public interface Configuration {

    /**
     * Mapped as the document key, so each id names one stored configuration.
     */
    @Id
    String getId();
}
