/*
 * Hands out a BaseQueue through getIterator and declares nothing else.
 */
package collection.bridge;

import stream.BaseQueue;

public interface IteratorProvider<T> {
    BaseQueue<T> getIterator();
}
