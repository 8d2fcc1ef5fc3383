/*
 * Single-method callback that accepts one result value of type T.
 */
package callback;

public interface ResultCallback2<T> {
    void accept(T result);
}
