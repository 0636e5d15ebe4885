/*
 * Adapts Spring Data paging to the generic page iterator by passing it three functions: one
 * fetches a page for a request, one takes the next request from the page's nextPageable, and one
 * reads the elements of each page's content. A null page or a null next request reaches the
 * iterator as an empty Optional.
 */
package pl.edu.sybeto.ftm.service.utils;

import java.util.Optional;
import java.util.function.Function;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

import pl.edu.sybeto.ftm.tool.PageIterator;

/**
 * Iterator over multiple pages obtained via paging API provided by SpringData
 */
public class PageableIterator<T> extends PageIterator<T, Pageable, Page<T>> {

    public PageableIterator(Pageable firstPageRequest, Function<Pageable, Page<T>> pageFetcher) {
        super(firstPageRequest,
                pageable -> Optional.ofNullable(pageFetcher.apply(pageable)),
                (pageable, page) -> Optional.ofNullable(page.nextPageable()),
                page -> page.getContent().iterator());
    }
}
