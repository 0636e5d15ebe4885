package pl.edu.sybeto.ftm.tool;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Iterates through pages from (potentially remote) source. For each page returned
 * by {@link #nextPageSupplier} function iterator converts page to new iterator and returns
 * elements from that iterator.
 *
 * @param <T> iterated element type
 * @param <Q> query type
 * @param <P> page type
 */
public class PageIterator<T, Q, P> extends AbstractIterator<T> {

    private Optional<Iterator<T>> currentPageIterator = Optional.empty();
    private Optional<Q> nextQuery;
    private Function<Q, Optional<P>> nextPageSupplier;
    private BiFunction<Q, P, Optional<Q>> nextQuerySupplier;
    private Function<P, Iterator<T>> pageToIteratorConverter;

    public PageIterator(Q firstQuery,
                        Function<Q, Optional<P>> nextPageSupplier,
                        BiFunction<Q, P, Optional<Q>> nextQuerySupplier,
                        Function<P, Iterator<T>> pageToIteratorConverter) {
        this.nextQuery = Optional.of(firstQuery);
        this.nextPageSupplier = nextPageSupplier;
        this.nextQuerySupplier = nextQuerySupplier;
        this.pageToIteratorConverter = pageToIteratorConverter;
    }

    @Override
    protected T computeNext() {
        // When the current page is exhausted or none was loaded yet, the next page is fetched.
        T result = Optionals.next(currentPageIterator).orElseGet(this::firstElementFromNextIterator);
        // null is the end marker, so a null element from a page also ends iteration.
        if(result == null) {
            endOfData();
        }
        return result;
    }

    private T firstElementFromNextIterator() {
        // Cleared first so that, when no page is returned, the exhausted iterator does not linger.
        currentPageIterator = Optional.empty();
        nextQuery.ifPresent(query -> {
            Optional<P> nextPage = nextPageSupplier.apply(query);
            nextPage.ifPresent(page -> {
                currentPageIterator = Optional.ofNullable(pageToIteratorConverter.apply(page));
                // The query advances only when a page came back; an empty next query stops further
                // fetching.
                nextQuery = nextQuerySupplier.apply(query, page);
            });
        });
        // Only one page is fetched per call, so a page with no elements, or a null converter
        // result, ends iteration.
        return Optionals.next(currentPageIterator).orElse(null);
    }
}
