/*
 * Stores journal collections in MongoDB, one document per database name, and keeps a search index
 * in step with them. Every collection read from the repository is passed through initialize before
 * it is returned. save writes the collection to the repository, adds it to the index and commits
 * before returning.
 */
package pl.edu.sybeto.ftm.service.yadda.mongo;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import pl.edu.sybeto.ftm.service.search.YaddaJournalSearchService;
import pl.edu.sybeto.ftm.service.yadda.YaddaJournalsService;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

@Service
public class MongoYaddaJournalsService implements YaddaJournalsService {

    private YaddaJournalsRepository repository;
    private YaddaJournalSearchService searchService;

    @Autowired
    public MongoYaddaJournalsService(YaddaJournalsRepository repository, YaddaJournalSearchService searchService) {
        this.repository = repository;
        this.searchService = searchService;
    }

    @Override
    public Optional<YaddaJournals> findByDatabaseName(String databaseName) {
        // The database name is the repository key, so a missing document gives an empty Optional.
        return Optional.ofNullable(repository.findOne(databaseName))
                .map(YaddaJournals::initialize);
    }

    public Optional<YaddaJournal> findByYaddaId(String yaddaId, String databaseName) {
        // An unknown database yields an empty list and therefore an empty result; the first
        // journal with a matching id is returned.
        return findByDatabaseName(databaseName)
                .map(YaddaJournals::getJournals)
                .orElseGet(Collections::emptyList)
                .stream()
                .filter(journal -> Objects.equals(yaddaId, journal.getYaddaId()))
                .findFirst();
    }

    public List<YaddaJournals> findAll() {
        List<YaddaJournals> journals = repository.findAll();
        journals.forEach(YaddaJournals::initialize);
        return journals;
    }

    @Override
    public YaddaJournals save(YaddaJournals journals) {
        // A null or empty database name is rejected with IllegalArgumentException before anything
        // is written.
        Preconditions.checkArgument(StringUtils.isNotEmpty(journals.getDatabaseName()), "journal has empty database name");

        YaddaJournals saved = repository.save(journals);
        searchService.addToIndex(journals);
        searchService.commit();

        return saved.initialize();
    }

    public void reindexAllYaddaJournals() throws IOException {
        // Rebuilds the index from scratch: entries for collections that are no longer stored are
        // dropped, then each stored collection is added, followed by a single commit.
        searchService.deleteAll();
        findAll().forEach(searchService::addToIndex);
        searchService.commit();
    }
}
