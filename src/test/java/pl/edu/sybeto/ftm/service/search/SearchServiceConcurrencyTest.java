/*
 * Exercises the journal search service under concurrent use: one indexer thread keeps adding a
 * growing batch of journals and committing, while ten searcher threads query in a loop. Both
 * thread kinds share a stop-flag loop from their common base thread. The test clears the index
 * first, lets the threads run for thirty seconds, then stops and joins each one.
 */
package pl.edu.sybeto.ftm.service.search;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Ignore;
import org.junit.Test;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.edu.sybeto.ftm.service.AbstractServiceTest;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournal;
import pl.edu.sybeto.ftm.service.yadda.model.YaddaJournals;

public class SearchServiceConcurrencyTest extends AbstractServiceTest {
    private static final Logger log = LoggerFactory.getLogger(SearchServiceConcurrencyTest.class);

    @Autowired
    private YaddaJournalSearchService searchService;

    private abstract class FinishableThread extends Thread {
        /**
         * Volatile so that the write made by finish() on the test thread is seen by the loop in
         * run() on this thread.
         */
        private volatile boolean finish = false;

        /**
         * Sets the flag and then waits for the thread to end; the current iteration, including its
         * sleep, completes first.
         */
        public void finish() throws InterruptedException {
            finish = true;
            join();
        }

        @Override
        final public void run() {
            while(!finish) {
                try {
                    runIteration();
                } catch (InterruptedException e) {
                    // Restores the interrupt status that sleep cleared, then leaves the loop so an
                    // interrupted thread stops without waiting for the flag.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        protected abstract void runIteration() throws InterruptedException;
    }

    private class Searcher extends FinishableThread {
        private int id;

        public Searcher(int id) {
            this.id = id;
        }

        @Override
        protected void runIteration() throws InterruptedException {
            List<YaddaJournal> results = searchService.findYaddaJournals("", "journal", "");
            log.info("Searcher #{} found {} results", id, results.size());
            // The 10 ms pause caps each searcher at roughly a hundred queries per second.
            Thread.sleep(10);
        }
    }

    private class Indexer extends FinishableThread {
        private int counter = 0;
        private Random random = new Random();

        @Override
        protected void runIteration() throws InterruptedException {
            YaddaJournals journals = yaddaJournals();
            searchService.addToIndex(journals);
            searchService.commit();
            log.info("Indexing iteration #{} finished", counter);
            // Random pause of 0 to 999 ms between indexing rounds.
            Thread.sleep(random.nextInt(1000));
        }

        /**
         * Counter is incremented first, so the first call yields one journal with id "0", the
         * second yields ids "0" and "1", and so on, all under database "db".
         */
        private YaddaJournals yaddaJournals() {
            ++counter;
            String db = "db";

            List<YaddaJournal> journals = new ArrayList<>();
            for (int i = 0; i < counter; ++ i) {
                YaddaJournal journal = new YaddaJournal(String.valueOf(i), Arrays.asList("Journal " + i), Arrays.asList("0000-" + i), db);
                journals.add(journal);
            }

            YaddaJournals result = new YaddaJournals();
            result.setDatabaseName(db);
            result.setJournals(journals);

            return result;
        }
    }

    @Test
    @Ignore
    public void test() throws InterruptedException, IOException {
        // Clears the index so that search results come only from journals this run adds.
        searchService.deleteAll();

        Indexer indexer = new Indexer();
        indexer.start();

        List<Searcher> searchers = new ArrayList<>();
        for (int i = 0; i < 10; ++i) {
            Searcher searcher = new Searcher(i);
            searcher.start();
            searchers.add(searcher);
        }

        Thread.sleep(30000);

        // Stops the indexer before the searchers, each call blocking until that thread exits.
        indexer.finish();
        for (Searcher searcher : searchers) {
            searcher.finish();
        }
    }
}
