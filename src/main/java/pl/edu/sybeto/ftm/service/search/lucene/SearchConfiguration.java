/*
 * Spring configuration that provides the analyzer and the two IndexWriterConfig beans used by the
 * search indexes. The analyzer picks a per-field chain: the ISSN field from
 * YaddaJournalSearchFields uses IssnAnalyzer, and every other field uses a standard chain that
 * tokenizes, lower-cases and folds accented letters. Each IndexWriterConfig is built on this
 * analyzer, so indexing and the prefix queries built from the same config analyze text the same
 * way.
 */
package pl.edu.sybeto.ftm.service.search.lucene;

import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.LowerCaseFilterFactory;
import org.apache.lucene.analysis.custom.CustomAnalyzer;
import org.apache.lucene.analysis.miscellaneous.ASCIIFoldingFilterFactory;
import org.apache.lucene.analysis.miscellaneous.PerFieldAnalyzerWrapper;
import org.apache.lucene.analysis.standard.StandardFilterFactory;
import org.apache.lucene.analysis.standard.StandardTokenizerFactory;
import org.apache.lucene.index.IndexWriterConfig;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import pl.edu.sybeto.ftm.service.search.lucene.yadda.YaddaJournalSearchFields;

@Configuration
public class SearchConfiguration {

    /**
     * Lower-casing comes before ASCII folding, so "Über" is indexed as "uber" and matches the
     * query text "uber", "Uber" or "über".
     */
    private Analyzer standardAnalyzer() throws IOException {
        return CustomAnalyzer.builder()
                .withTokenizer(StandardTokenizerFactory.class)
                .addTokenFilter(StandardFilterFactory.class)
                .addTokenFilter(LowerCaseFilterFactory.class)
                .addTokenFilter(ASCIIFoldingFilterFactory.class)
                .build();
    }

    @Bean
    public Analyzer analyzer() throws IOException {
        Map<String, Analyzer> fieldAnalyzers = ImmutableMap.of(
                YaddaJournalSearchFields.ISSN.getName(), new IssnAnalyzer()
        );
        return new PerFieldAnalyzerWrapper(standardAnalyzer(), fieldAnalyzers);
    }

    @Bean("yaddaJournalIndexConfig")
    public IndexWriterConfig yaddaJournalIndexWriterConfig() throws IOException {
        return new IndexWriterConfig(analyzer());
    }

    @Bean("journalIndexConfig")
    public IndexWriterConfig journalIndexWriterConfig() throws IOException {
        return new IndexWriterConfig(analyzer());
    }

}
