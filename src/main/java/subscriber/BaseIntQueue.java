/*
 * Abstract MixedCollection base that carries an AtomicInteger state; offer is final and always
 * throws UnsupportedOperationException.
 */
package subscriber;

import java.util.concurrent.atomic.AtomicInteger;

import collection.bridge.MixedCollection;

public abstract class BaseIntQueue<T> extends AtomicInteger implements MixedCollection<T> {

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called");
    }
}
