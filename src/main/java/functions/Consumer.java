/*
 * A one-argument action whose accept may throw any checked exception.
 */
package functions;

public interface Consumer<T> {
    void accept(T t) throws Exception;
}
