/*
 * Flattens a main iterator into one sequence by turning each main value into a nested iterator
 * built by the subclass; Guava's AbstractIterator calls computeNext lazily, one element at a time.
 */
package pl.edu.sybeto.ftm.tool;

import com.google.common.collect.AbstractIterator;

import java.util.Iterator;

public abstract class NestedIterator<M, N> extends AbstractIterator<N> implements Iterator<N> {

    private final Iterator<M> mainIterator;
    private Iterator<N> nestedIterator;

    protected NestedIterator(Iterator<M> main) {
        this.mainIterator = main;
    }

    @Override
    protected final N computeNext() {
        // Loops because a nested iterator may be empty; such main values are skipped until one
        // yields an element or the main iterator runs out.
        while (!nestedHasNext() && mainIterator.hasNext()) {
            nestedIterator = createNestedIterator(mainIterator.next());
        }
        return nestedHasNext() ? nestedIterator.next() : endOfData();
    }

    private boolean nestedHasNext() {
        return nestedIterator != null && nestedIterator.hasNext();
    }

    protected abstract Iterator<N> createNestedIterator(M mainValue);

}
