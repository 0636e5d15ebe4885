/*
 * Mongo repository for import records, keyed by string id.
 */
package pl.edu.sybeto.ftm.service.imports.mongo;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.MongoRepository;
import org.springframework.stereotype.Repository;

import pl.edu.sybeto.ftm.service.imports.model.ImportData;

@Repository
public interface ImportDataRepository extends MongoRepository<ImportData, String> {

    /**
     * Derived query that returns one page of all import records ordered by import time, newest
     * first.
     */
    Page<ImportData> findAllByOrderByImportTimeDesc(Pageable page);

}
