/*
 * Exposes a Sequence of T through its single getSequence method.
 */
package collection.bridge;

import stream.Sequence;

public interface SequenceProvider<T> {
    Sequence<T> getSequence();
}
