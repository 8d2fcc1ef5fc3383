/*
 * Combines IndexedCollection's fusion request with Resettable, adding nothing of its own.
 */
package collection.bridge;

import control.Resettable;

public interface IndexedMixedCollection<T> extends IndexedCollection<T>, Resettable {
}
