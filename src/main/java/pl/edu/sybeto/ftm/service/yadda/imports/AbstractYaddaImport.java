/*
 * Base for the Yadda import components: it holds the client factory and builds a client for a
 * configured database from that database's opensearch URL and bwmeta URL pattern.
 */
package pl.edu.sybeto.ftm.service.yadda.imports;

import pl.edu.sybeto.ftm.service.yadda.YaddaDatabase;
import pl.edu.sybeto.ftm.yadda.client.YaddaClient;
import pl.edu.sybeto.ftm.yadda.client.YaddaClientFactory;

public class AbstractYaddaImport {

    private final YaddaClientFactory yaddaClientFactory;

    public AbstractYaddaImport(YaddaClientFactory yaddaClientFactory) {
        this.yaddaClientFactory = yaddaClientFactory;
    }

    /**
     * The factory is asked for a client on each call, and callers keep one client for a whole
     * database run.
     */
    protected YaddaClient yaddaClient(YaddaDatabase database) {
        return yaddaClientFactory.yaddaClient(database.getOpensearchUrl(), database.getBwmetaUrlPattern());
    }
}
