/*
 * Serves pages of journals to the web layer as view objects. Each public query asks
 * PublicationService for a page of Journal entities (all of them, those of one yadda database, or
 * those matching a JournalQuery) and passes it to one private helper that maps each entity through
 * PublicationViewObjectFactory.visit. The only state is the two injected collaborators, so calls
 * may come in any order.
 */
package pl.edu.sybeto.ftm.webapp.service;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

import pl.edu.sybeto.ftm.service.journal.PublicationService;
import pl.edu.sybeto.ftm.service.journal.model.Journal;
import pl.edu.sybeto.ftm.service.search.JournalQuery;
import pl.edu.sybeto.ftm.webapp.viewobject.JournalViO;
import pl.edu.sybeto.ftm.webapp.viewobject.PublicationViewObjectFactory;

@Component
public class JournalUIServiceImpl implements JournalUIService {
    /**
     * Both collaborators are final and set only in the constructor, so Spring must supply them
     * when it builds the bean.
     */
    private final PublicationService publicationService;
    private final PublicationViewObjectFactory viewObjectFactory;

    @Autowired
    public JournalUIServiceImpl(PublicationService publicationService, PublicationViewObjectFactory viewObjectFactory) {
        this.publicationService = publicationService;
        this.viewObjectFactory = viewObjectFactory;
    }

    @Override
    public Page<JournalViO> getAllJournalViO(Pageable pageable) {
        // All three queries share one conversion path, so the view objects look the same whichever
        // query produced them.
        return viewObjects(publicationService.findAll(pageable));
    }

    @Override
    public Page<JournalViO> getJournalViOFromDB(String yaddaDb, Pageable pageable) {
        // yaddaDb is passed on unchanged, and PublicationService does the filtering.
        return viewObjects(publicationService.findByYaddaDatabase(yaddaDb, pageable));
    }

    @Override
    public Page<JournalViO> findJournals(JournalQuery query, Pageable pageable) {
        return viewObjects(publicationService.findByQuery(query, pageable));
    }

    /**
     * Page.map converts only the content. Page number, size and total count carry over unchanged.
     */
    private Page<JournalViO> viewObjects(Page<Journal> journals) {
        // visit runs once for each journal in the page content, so a page of 20 journals makes 20
        // calls.
        return journals.map(j -> viewObjectFactory.visit(j));
    }
}
