/*
 * Analyzes ISSN values so that forms with and without a hyphen, and in either letter case, give
 * the same token. A char filter deletes every "-" before tokenizing; the standard tokenizer,
 * standard filter and lower-case filter then run on the result. For example, "1234-567X" becomes
 * "1234567x", and the same input typed without the hyphen produces the same token.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import com.google.common.collect.ImmutableMap;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.LowerCaseFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;

public class IssnAnalyzer extends Analyzer {

    /**
     * Shared by all instances and calls; the factory only holds the immutable replacement map and
     * builds a new filter for each reader.
     */
    private static final SimpleCharFilterFactory filterFactory = new SimpleCharFilterFactory(ImmutableMap.of("-", ""));

    /**
     * The hyphen is already gone when the tokenizer runs, so the standard tokenizer does not split
     * an ISSN into two tokens at the hyphen.
     */
    @Override
    protected TokenStreamComponents createComponents(String fieldName) {
        StandardTokenizer src = new StandardTokenizer();
        TokenStream tok = normalize(fieldName, src);
        return new TokenStreamComponents(src, tok);
    }

    protected TokenStream normalize(String fieldName, TokenStream in) {
        TokenStream result;

        result = new StandardFilter(in);
        result = new LowerCaseFilter(result);

        return result;
    }

    /**
     * Strips hyphens from text before it reaches the tokenizer, during both indexing and query
     * analysis.
     */
    @Override
    protected Reader initReader(String fieldName, Reader reader) {
        return filterFactory.create(reader);
    }

    /**
     * Applies the same hyphen removal when Lucene normalizes single terms, so normalized query
     * terms match the indexed tokens.
     */
    @Override
    protected Reader initReaderForNormalization(String fieldName, Reader reader) {
        return filterFactory.create(reader);
    }
}
