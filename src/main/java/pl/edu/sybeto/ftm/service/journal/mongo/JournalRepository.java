/*
 * Spring Data MongoDB repository for journals whose queries are derived from the method names.
 * Each method declared here restricts results to one yaddaDb.
 */
package pl.edu.sybeto.ftm.service.journal.mongo;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.journal.model.PublicationStatus;

/**
 * Journal repository
 *
 */
@Repository
public interface JournalRepository extends MongoRepository<Journal, String> {

    /**
     * Results come back ordered by id, ascending.
     */
    List<Journal> findByYaddaDbOrderById(String yaddaDb);

    Page<Journal> findByYaddaDb(String yaddaDb, Pageable pageable);

    /**
     * Returns an empty Optional when no journal in that database has the id.
     */
    Optional<Journal> findOneByYaddaIdAndYaddaDb(String yaddaId, String yaddaDb);

    Page<Journal> findByYaddaDbAndStatus(String yaddaDb, PublicationStatus status, Pageable pageable);

    List<Journal> findByYaddaDbAndIssn(String yaddaDb, String issn);

    List<Journal> findByYaddaDbAndTitle(String yaddaDb, String title);

}
