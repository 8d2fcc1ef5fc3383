/*
 * Joins IndexedCollection with RxJava's Disposable, so instances can also be disposed.
 */
package collection.bridge;

import io.reactivex.rxjava3.disposables.Disposable;

public interface MixedCollection<T> extends IndexedCollection<T>, Disposable {
}
