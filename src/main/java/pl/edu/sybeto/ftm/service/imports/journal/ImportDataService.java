/*
 * Storage contract for import records: save one, find one by id (empty when absent), or page
 * through them ordered by import time.
 */
package pl.edu.sybeto.ftm.service.imports.journal;

import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.ftm.service.imports.model.ImportData;

public interface ImportDataService {
    ImportData save(ImportData importData);
    Optional<ImportData> find(String id);
    Page<ImportData> findAllSortedByImportTime(Pageable pageable);
}
