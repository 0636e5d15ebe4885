/*
 * Checks that PageIterator walks page after page and yields their elements in order, treating
 * pages as ints built from a page index. Each test sets up a page supplier that maps a query index
 * to an optional page, and a rule that derives the next query. Together they test how iteration
 * ends: an empty optional, an empty page, an empty next query, or a null element.
 */
package pl.edu.sybeto.ftm.tool;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.IntStream;

import org.junit.Test;

public class PageIteratorTest {

    /**
     * Page i from intPageSupplier, for i below lastPageIndex, holds the consecutive ints from i*5
     * up to but not including (i+1)*5.
     */
    private static final int PAGE_SIZE = 5;

    @Test
    public void shouldIteratorBeEmptyWhenFirstPageIsEmptyOptional() {
        // With lastPageIndex 0, query 0 itself returns the given last page, here Optional.empty,
        // so no element is ever produced.
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = intIterator(0, Optional.empty());
        assertThat(iterator).isEmpty();
    }

    @Test
    public void shouldIteratorBeEmptyWhenFirstPageHasEmptyIterator() {
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = intIterator(0, Collections.emptyList());
        assertThat(iterator).isEmpty();
    }

    @Test
    public void shouldIteratorBeValidWhenSecondPageIsEmptyOptional() {
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = intIterator(1, Optional.empty());
        assertThat(iterator).containsExactlyElementsOf(intSequence(0, PAGE_SIZE));
    }

    @Test
    public void shouldIteratorBeValidWhenSecondPageHasEmptyIterator() {
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = intIterator(1, Collections.emptyList());
        assertThat(iterator).containsExactlyElementsOf(intSequence(0, PAGE_SIZE));
    }

    @Test
    public void shouldIteratorBeValidWhenThirdPageIsEmptyOptional() {
        // Page 0 yields 0..4 and page 1 yields 5..7; query 2 lies past lastPageIndex and gets
        // Optional.empty, so iteration ends after 8 elements.
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = intIterator(1, intSequence(PAGE_SIZE, PAGE_SIZE + 3));
        assertThat(iterator).containsExactlyElementsOf(intSequence(0, PAGE_SIZE + 3));
    }

    @Test
    public void shouldIteratorBeValidWhenNextQueryIsEmpty() {
        // lastPageIndex 1213 keeps every requested page full, so the query rule ends paging: after
        // query 2, i+1 = 3 fails i+1<3, and pages 0, 1 and 2 give 0..14.
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = iterator(
                intPageSupplier(1213, Optional.empty()),
                (i, p) -> i+1<3 ? Optional.of(i+1) : Optional.empty()
        );
        assertThat(iterator).containsExactlyElementsOf(intSequence(0, 3*PAGE_SIZE));
    }

    @Test
    public void shouldIterationEndWhenNextElementIsNull() {
        // Only 0 and 1 come out, even though 3 follows the null in the same page.
        PageIterator<Integer, Integer, Iterable<Integer>> iterator = intIterator(0, Arrays.asList(0, 1, null, 3));
        assertThat(iterator).containsExactly(0, 1);
    }

    //
    // Test helpers
    //
    private PageIterator<Integer, Integer, Iterable<Integer>> intIterator(int lastPageIndex, Iterable<Integer> lastPage) {
        return iterator(intPageSupplier(lastPageIndex, lastPage));
    }

    private PageIterator<Integer, Integer, Iterable<Integer>> intIterator(int lastPageIndex, Optional<Iterable<Integer>> lastPage) {
        return iterator(intPageSupplier(lastPageIndex, lastPage));
    }

    private Function<Integer, Optional<Iterable<Integer>>> intPageSupplier(int lastPageIndex, Iterable<Integer> lastPage) {
        return intPageSupplier(lastPageIndex, Optional.of(lastPage));
    }

    private Function<Integer, Optional<Iterable<Integer>>> intPageSupplier(int lastPageIndex, Optional<Iterable<Integer>> lastPage) {
        // Indices below lastPageIndex get a full page, the index equal to it gets the given last
        // page, and later indices get Optional.empty.
        return i -> {
            Optional<Iterable<Integer>> result;
            if (i < lastPageIndex) {
                result = Optional.of(intSequence(i*PAGE_SIZE, (i+1)*PAGE_SIZE));
            } else if (i == lastPageIndex) {
                result = lastPage;
            } else {
                result = Optional.empty();
            }
            return result;
        };
    }

    private Iterable<Integer> intSequence(int from, int toExclusive) {
        // Each call builds a new iterator, so the same Iterable can be traversed more than once.
        return () -> IntStream.range(from, toExclusive).iterator();
    }

    private <T> PageIterator<T, Integer, Iterable<T>> iterator(Function<Integer, Optional<Iterable<T>>> nextPageSupplier) {
        // The default next query only increments the index and ignores the page, so the page
        // supplier alone ends paging.
        return iterator(nextPageSupplier, (i, p) -> Optional.of(i + 1));
    }

    private <T> PageIterator<T, Integer, Iterable<T>> iterator(
            Function<Integer, Optional<Iterable<T>>> nextPageSupplier,
            BiFunction<Integer, Iterable<T>, Optional<Integer>> nextQuerySupplier
    ) {
        // Iteration starts from query 0, and Iterable::iterator turns each page into its elements.
        return new PageIterator<>(0, nextPageSupplier, nextQuerySupplier, Iterable::iterator);
    }

}
