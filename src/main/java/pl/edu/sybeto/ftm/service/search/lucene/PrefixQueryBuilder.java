/*
 * Builds prefix queries from free text by running it through the analyzer for the target field.
 * Each token becomes a PrefixQuery; with several tokens they are joined so that all must match.
 * Text that gives no tokens yields null, which the query builders read as "no restriction".
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import java.io.IOException;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.TermToBytesRefAttribute;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.PrefixQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.util.QueryBuilder;

import pl.edu.sybeto.ftm.service.ServiceException;

public class PrefixQueryBuilder extends QueryBuilder {

    private Analyzer analyzer;

    public PrefixQueryBuilder(Analyzer analyzer) {
        super(analyzer);
        this.analyzer = analyzer;
    }

    /**
     * The CachingTokenFilter records the tokens on the first pass, which only counts them, and
     * reset lets the same tokens be read again to build the query. If analysis fails, the
     * IOException is wrapped in a ServiceException together with the query text.
     */
    public Query createPrefixQuery(SearchField<?> field, String queryText) {
        Query result;
        try (TokenStream source = analyzer.tokenStream(field.getName(), queryText); CachingTokenFilter stream = new CachingTokenFilter(source)) {
            TermToBytesRefAttribute termAtt = stream.getAttribute(TermToBytesRefAttribute.class);
            if (termAtt == null) {
                result = null;
            } else {
                int numTokens = 0;
                // A TokenStream has to be reset before the first incrementToken.
                stream.reset();
                while (stream.incrementToken()) {
                    numTokens++;
                }
                // Zero tokens happens when the text holds only characters the tokenizer drops,
                // such as punctuation.
                if (numTokens == 0) {
                    result = null;
                } else if (numTokens == 1) {
                    result = singlePrefixQuery(field, stream);
                } else {
                    result = multiPrefixQuery(field, stream);
                }
            }
        } catch (IOException e) {
            throw new ServiceException("Error analyzing query text (" + queryText + ")", e);
        }
        return result;
    }

    private Query singlePrefixQuery(SearchField<?> field, TokenStream stream) throws IOException {
        TermToBytesRefAttribute termAtt = stream.getAttribute(TermToBytesRefAttribute.class);
        stream.reset();
        return newPrefixQuery(field, termAtt);
    }

    /**
     * Every token becomes a MUST prefix clause, so "ann rev" on a title field matches documents
     * with words starting with "ann" and with "rev".
     */
    private Query multiPrefixQuery(SearchField<?> field, TokenStream stream) throws IOException {
        BooleanQuery.Builder builder = newBooleanQuery();

        TermToBytesRefAttribute termAtt = stream.getAttribute(TermToBytesRefAttribute.class);
        stream.reset();
        while (stream.incrementToken()) {
            PrefixQuery prefixQuery = newPrefixQuery(field, termAtt);
            builder.add(prefixQuery, BooleanClause.Occur.MUST);
        }
        return builder.build();
    }

    private PrefixQuery newPrefixQuery(SearchField<?> field, TermToBytesRefAttribute termAtt) {
        return new PrefixQuery(new Term(field.getName(), termAtt.getBytesRef()));
    }

}
