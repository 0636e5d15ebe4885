/*
 * Spring Data repository for Configuration documents keyed by String id; Spring generates its
 * implementation at runtime.
 */
package pl.edu.sybeto.ftm.service.config.mongo;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.ftm.service.config.model.Configuration;

@Repository
public interface ConfigurationRepository extends MongoRepository<Configuration, String> {
}
