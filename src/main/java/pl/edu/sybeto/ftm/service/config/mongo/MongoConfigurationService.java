/*
 * Keeps the Yadda configuration in MongoDB. After injection, it seeds the store from a bundled
 * JSON resource when no document exists under YADDA_CONFIG_ID. Each later read fetches that
 * document and calls initialize on it before returning it, and yaddaDatabaseExists builds on that
 * read to look up a database by name.
 */
package pl.edu.sybeto.ftm.service.config.mongo;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URL;
import java.util.Optional;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.config.ConfigurationService;
import pl.edu.sybeto.ftm.service.config.model.YaddaConfiguration;
import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;

@Service
public class MongoConfigurationService implements ConfigurationService {

    /**
     * The resource is resolved relative to ConfigurationService's package, not this class's, so
     * the JSON file must sit beside that interface.
     */
    private static final URL YADDA_CONFIGURATION_RESOURCE = ConfigurationService.class.getResource("yadda-configuration.json");

    @Autowired
    private ConfigurationRepository repository;

    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Runs once after the repository is injected. Malformed bundled JSON throws here and fails
     * creation of this bean.
     */
    @PostConstruct
    public void initializeEmptyDatabase() throws JsonParseException, JsonMappingException, IOException {
        if (getYaddaConfiguration() == null) {
            YaddaConfiguration yaddaConfiguration = loadDefault();
            repository.save(yaddaConfiguration);
        }
    }

    @Override
    public YaddaConfiguration getYaddaConfiguration() {
        // The cast expects the document stored under this id to be a YaddaConfiguration.
        YaddaConfiguration result = (YaddaConfiguration) repository.findOne(YaddaConfiguration.YADDA_CONFIG_ID);
        if (result != null) {
            result.initialize();
        }
        return result;
    }

    @Override
    public boolean yaddaDatabaseExists(String dbName) {
        // Expects the configuration document to exist, as seeded at startup; the result of
        // getYaddaConfiguration is used without a null check.
        Optional<YaddaDatabase> database = getYaddaConfiguration().getDatabase(dbName);
        return database.isPresent();
    }

    private YaddaConfiguration loadDefault() throws JsonParseException, JsonMappingException, IOException {
        return objectMapper.readValue(YADDA_CONFIGURATION_RESOURCE, YaddaConfiguration.class);
    }
}
