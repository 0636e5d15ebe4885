package pl.edu.sybeto.ftm.service.config;

import pl.edu.sybeto.ftm.service.config.model.YaddaConfiguration;

/**
 * The single place to read the Yadda settings and to check a database id.
 */
public interface ConfigurationService {

    /**
     * Get Yadda configuration
     */
    YaddaConfiguration getYaddaConfiguration();

    /**
     * Check if database {@code dbName} exists.
     */
    boolean yaddaDatabaseExists(String dbName);

}
