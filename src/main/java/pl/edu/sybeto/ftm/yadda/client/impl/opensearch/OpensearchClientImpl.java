/*
 * Runs an Opensearch search by turning a query object into a GET URL on the configured endpoint,
 * then fetching the response and parsing it into YaddaResults with the shared handler. The URL
 * carries format, paging and result-field parameters plus a condition string in q. searchUri
 * builds the URL, buildCql and addFieldCondition assemble the condition text, and search ties them
 * together.
 */
package pl.edu.sybeto.ftm.yadda.client.impl.opensearch;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URIBuilder;

import pl.edu.sybeto.ftm.yadda.client.YaddaClientException;
import pl.edu.sybeto.ftm.yadda.client.impl.http.Http;
import pl.edu.sybeto.ftm.yadda.client.impl.http.ResponseReaderHandler;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchClient;
import pl.edu.sybeto.ftm.yadda.client.opensearch.OpensearchQuery;
import pl.edu.sybeto.ftm.yadda.client.opensearch.YaddaResults;

public class OpensearchClientImpl implements OpensearchClient {

    private static final String P_START_INDEX = "startIndex";

    private static final String P_COUNT = "count";

    private static final String P_FORMAT = "format";

    private static final String P_FORMAT_XML = "xml";

    private static final String P_RESULT_FIELDS = "rf";

    private static final String P_QUERY = "q";

    private static final String F_JOURNAL_ID = "journalExtId";

    private static final String F_LEVEL = "level";

    private final Http http;

    private final ResponseReaderHandler<YaddaResults> responseHandler;

    private final String yaddaOpensearchUrl;

    public OpensearchClientImpl(Http http, ResponseReaderHandler<YaddaResults> responseHandler,
            String opensearchUrl) {
        this.http = http;
        this.responseHandler = responseHandler;
        this.yaddaOpensearchUrl = opensearchUrl;
    }

    /**
     * Only URL syntax problems are wrapped here; HTTP and parsing failures already arrive as
     * YaddaClientException from the Http and converter layers.
     */
    public YaddaResults search(OpensearchQuery query) throws YaddaClientException {
        try {
            URI uri = searchUri(query);
            return http.get(uri.toString(), responseHandler);
        } catch (URISyntaxException e) {
            throw new YaddaClientException(e);
        }
    }

    private URI searchUri(OpensearchQuery query) throws URISyntaxException {
        // setParameter replaces any parameter of the same name already in the base URL, so these
        // values override ones written into it; URIBuilder also percent-encodes them.
        URIBuilder builder = new URIBuilder(yaddaOpensearchUrl);
        builder.setParameter(P_FORMAT, P_FORMAT_XML);
        // Offset and page size go out as given, e.g. offset 200 and size 200 give
        // startIndex=200&count=200.
        builder.setParameter(P_START_INDEX, String.valueOf(query.getOffset()));
        builder.setParameter(P_COUNT, String.valueOf(query.getPageSize()));
        // Fields are joined with commas using each field's string form, e.g. two fields A and B
        // give 'A,B'.
        builder.setParameter(P_RESULT_FIELDS, StringUtils.join(query.getResultFields(), ','));
        builder.setParameter(P_QUERY, buildCql(query));
        return builder.build();
    }

    /**
     * Example: journal id 'J1' and level text 'X' give 'journalExtId=J1 and level=X', while with
     * no journal id only 'level=X' remains.
     */
    private String buildCql(OpensearchQuery query) {
        StringBuilder result = new StringBuilder();
        addFieldCondition(result, F_JOURNAL_ID, query.getJournalId());
        addFieldCondition(result, F_LEVEL, query.getLevel().getLevel());
        return result.toString();
    }

    private void addFieldCondition(StringBuilder builder, String field, String value) {
        // A null or empty value drops its condition entirely, and ' and ' goes only between
        // conditions, so a query with no values yields an empty q.
        if (StringUtils.isNotEmpty(value)) {
            if (builder.length() > 0) {
                builder.append(" and ");
            }
            builder.append(field).append('=').append(value);
        }
    }

}
