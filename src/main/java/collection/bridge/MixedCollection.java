package collection.bridge;

import resource.Disposable;

/**
 * An IndexedCollection that can also be disposed of.
 */
public interface MixedCollection<T> extends IndexedCollection<T>, Disposable {
}
