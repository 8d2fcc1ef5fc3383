/*
 * Redeclares ElementQueue's poll to return one element of type T.
 */
package collection.bridge;

public interface PollableQueue<T> extends ElementQueue<T> {
    @Override
    T poll();
}
