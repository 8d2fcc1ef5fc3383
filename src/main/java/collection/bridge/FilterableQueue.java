/*
 * Adds a matches test for a single item to the PollQueue contract.
 */
package collection.bridge;

import stream.PollQueue;

public interface FilterableQueue<T> extends PollQueue<T> {
    boolean matches(T item);
}
