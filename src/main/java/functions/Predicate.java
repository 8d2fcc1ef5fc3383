/*
 * A boolean test on one value that may throw any checked exception.
 */
package functions;

public interface Predicate<T> {
    boolean test(T t) throws Exception;
}
