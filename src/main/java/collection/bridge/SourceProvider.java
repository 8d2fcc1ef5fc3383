package collection.bridge;

import stream.Flowable;

/**
 * Hands out the elements as a Flowable.
 */
public interface SourceProvider<T> {
    Flowable<T> getSource();
}
