/*
 * Base for query builders that combine optional Lucene clauses, where a null Query means "no
 * restriction". termQuery and prefixQuery turn blank input into null, and and/booleanAnd drop
 * nulls, so a caller can chain any mix of filled and empty criteria. Prefix clauses go through a
 * PrefixQueryBuilder that uses the analyzer passed to the constructor, so query text is tokenized
 * the same way as indexed text.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import org.apache.commons.lang3.StringUtils;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractQueryBuilder {

    protected final Logger log = LoggerFactory.getLogger(getClass());

    protected PrefixQueryBuilder prefixQueryBuilder;

    public AbstractQueryBuilder(Analyzer analyzer) {
        prefixQueryBuilder = new PrefixQueryBuilder(analyzer);
    }

    /**
     * Null on either side means that side adds no restriction; with both null the result stays
     * null.
     */
    protected Query and(Query query1, Query query2) {
        if (query1 == null) {
            return query2;
        }
        return query2 == null ? query1 : booleanAnd(query1, query2);
    }

    /**
     * Each non-null clause becomes a MUST clause, so every one has to match; when all are null (or
     * none are given), null is returned instead of an empty BooleanQuery.
     */
    protected Query booleanAnd(Query... clauses) {
        BooleanQuery.Builder builder = new BooleanQuery.Builder();
        boolean empty = true;
        for (Query clause : clauses) {
            if (clause != null) {
                builder.add(clause, BooleanClause.Occur.MUST);
                empty = false;
            }
        }
        return empty ? null : builder.build();
    }

    protected Term term(SearchField<?> field, String value) {
        return new Term(field.getName(), value);
    }

    /**
     * The value is used as one exact term, not analyzed, so it must match the indexed token as
     * stored (for example, already lower-cased).
     */
    protected Query termQuery(SearchField<?> field, String value) {
        return StringUtils.isBlank(value) ? null : new TermQuery(term(field, value));
    }

    /**
     * Unlike termQuery, the value is analyzed first and each resulting token becomes a prefix
     * clause.
     */
    protected Query prefixQuery(SearchField<?> field, String value) {
        return StringUtils.isBlank(value) ? null : prefixQueryBuilder.createPrefixQuery(field, value);
    }

}
