package pl.edu.sybeto.ftm.service.yadda;

import java.io.IOException;
import java.util.List;
import java.util.Optional;

import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

/**
 * Stores everything related to yadda journals in ftm database.
 */
public interface YaddaJournalsService {

    /**
     * Journals are grouped so that there is one YaddaJournals per database name.
     */
    Optional<YaddaJournals> findByDatabaseName(String databaseName);

    /**
     * This needs both the Yadda id and the database name, because journals are kept grouped per
     * database.
     */
    Optional<YaddaJournal> findByYaddaId(String yaddaId, String databaseName);

    List<YaddaJournals> findAll();

    YaddaJournals save(YaddaJournals yaddaJournals);


    /**
     * It just rebuilds indexes. For initial data use {@link YaddaImportService#importYaddaJournals()} instead.
     */
    void reindexAllYaddaJournals() throws IOException;

}
