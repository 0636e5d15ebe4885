/*
 * Base search-service contract: commit, and deleteAll, which may throw IOException.
 */
package pl.edu.sybeto.ftm.service.search;

import java.io.IOException;

public interface SearchService {
    void commit();
    void deleteAll() throws IOException;
}
