/*
 * A one-argument function whose apply may throw any checked exception.
 */
package functions;

public interface Function<T, R> {
    R apply(T t) throws Exception;
}
