/*
 * Spring Data MongoDB repository for journal collections with String keys; the service looks them
 * up by database name.
 */
package pl.edu.sybeto.ftm.service.yadda.mongo;

import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

@Repository
public interface YaddaJournalsRepository extends MongoRepository<YaddaJournals, String> {
}
