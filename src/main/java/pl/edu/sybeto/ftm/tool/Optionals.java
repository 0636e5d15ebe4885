/*
 * Helpers that treat an absent iterator as an empty one and flatten optionals; PageIterator reads
 * its current page through hasNext and next.
 */
package pl.edu.sybeto.ftm.tool;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class Optionals {

    private Optionals() {
    }

    public static <T> boolean hasNext(Optional<Iterator<T>> iterator) {
        return iterator.map(Iterator::hasNext).orElse(false);
    }

    public static <T> Optional<T> next(Optional<Iterator<T>> iterator) {
        return hasNext(iterator) ? iterator.map(Iterator::next) : Optional.empty();
    }

    @SafeVarargs
    public static <T> List<T> asList(Optional<T>... optionals) {
        // Absent values are dropped, so asList(Optional.of(1), Optional.empty()) gives [1].
        return Arrays.stream(optionals) //
                .filter(Optional::isPresent) //
                .map(Optional::get) //
                .collect(Collectors.toList());
    }

}
