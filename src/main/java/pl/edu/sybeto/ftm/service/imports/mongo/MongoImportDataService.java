/*
 * Thin service over the import repository that saves records, looks one up by id and pages through
 * all of them newest first.
 */
package pl.edu.sybeto.ftm.service.imports.mongo;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.imports.journal.ImportDataService;
import pl.edu.sybeto.ftm.service.imports.model.ImportData;

@Service
public class MongoImportDataService implements ImportDataService {

    @Autowired
    private ImportDataRepository repository;

    @Override
    public ImportData save(ImportData importData) {
        return repository.save(importData);
    }

    public Optional<ImportData> find(String id) {
        // findOne yields null for an unknown id, and wrapping it turns that into an empty
        // Optional.
        return Optional.ofNullable(repository.findOne(id));
    }

    public Page<ImportData> findAllSortedByImportTime(Pageable request) {
        return repository.findAllByOrderByImportTimeDesc(request);
    }

}
