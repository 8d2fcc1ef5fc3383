/*
 * Abstract MixedCollection base whose final offer always throws UnsupportedOperationException.
 */
package subscriber;

import collection.bridge.MixedCollection;

public abstract class BaseQueue<T> implements MixedCollection<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
